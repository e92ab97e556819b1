/*
 * Runs a J2ME top-down road game on a 128 by 127 pixel view. All state lives in static fields: the
 * per-frame update methods write them and the paint methods read them. The constructor must run
 * first, because it loads the save record, the texts and the sounds, and creates the ScoreClient
 * whose random source randomInt uses. A race is built in order: startLevel generates the whole
 * road into tileTypes, tileData and rowOffsets, and loadLevel loads graphics and pre-renders seven
 * 24-pixel strips. After that, updateGame, updateMonsters and scrollLevel advance the race while
 * paintGame draws it, and a screen change is only requested by storing a code in nextScreen.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Game declares no tileIds, tileFrames or letters of its own, so the Game.tileIds, Game.tileFrames
 * and Drawable.letters tables it reads come from the Drawable interface it implements. The one
 * instance exists so that the constructor can fill the static fields and read resources through
 * getClass().
 */
public final class Game implements Drawable {
   /**
    * Key-repeat guard shared by every update method. Each method clears it when no key is held and
    * sets it after handling a press, so a held key acts once instead of every frame.
    */
   public static boolean busy = false;
   /**
    * True while the leave-race question is shown. It also stops the pause key from toggling, and
    * it is cleared by a second back press or by confirming.
    */
   public static boolean askingLeave;
   /**
    * Pool of 44 debris particles. addParticle reuses the first invisible entry, and startLevel
    * hides them all.
    */
   public static Particle[] particles;
   public static Image background;
   public static Image logo;
   public static Image cornerIcon;
   public static Image hazardImage;
   public static Image digitsImage;
   public static IconSprite hudSprite;
   public static IconSprite levelSprite;
   /**
    * Collision and pickup type per road cell, indexed [column 0..10][row]. updateGame reacts to
    * type 10 by pushing the player, to 8 by setting player.offset to 2, and to 1 to 4 and 100 as
    * pickups; 0 means nothing. Column c here matches tileData column c + 1.
    */
   public static byte[][] tileTypes;
   /**
    * Graphic per cell, indexed [column 0..12][row]. Each byte packs the tile index shifted left by
    * 3 with the frame in bits 0 to 2, and column c is drawn at x = (c - 1) * 12 + rowOffsets[row].
    */
   public static byte[][] tileData;
   /**
    * Horizontal pixel shift of each 12-pixel road row. Column n fills rows 2n and 2n + 1, so the
    * 611 entries allow a roadLength of at most 304.
    */
   public static byte[] rowOffsets;
   /**
    * Pool of 12 cars, where a row of 0 marks a free slot and addMonster sets it to 2 for an active
    * one.
    */
   public static BoxSprite[] monsters;
   /**
    * Smallest y among active cars, or 100 when there are none. A new car is only spawned when this
    * exceeds 10, so fresh cars entering at y -19 do not overlap.
    */
   public static int nearestDistance;
   /**
    * Frames left until the next exhaust spark. It is reset to 4 + fuel, so a fuller tank gives
    * sparser sparks.
    */
   public static int spawnCooldown;
   public static Image sparkImage;
   /**
    * Parallel arrays for 16 short-lived sparks. Age runs from 0 to 9, and the offset picks the
    * spark type's block inside sparkImage.
    */
   public static int[] particleX;
   public static int[] particleY;
   public static int[] particleAge;
   public static int[] particleOffset;
   public static boolean[] particleActive;
   /**
    * Seven 128x24 off-screen strips that form a 168-pixel ring. scrollLevel redraws one strip each
    * time the road moves 24 pixels.
    */
   public static Image[] rowImages;
   public static Graphics[] rowGraphics;
   public static PatternBank levels;
   /**
    * Remaining horizontal drift of the road during generation. It is rolled as a multiple of 4 in
    * -20..20 and used up 2 per column.
    */
   public static int slope;
   /**
    * Current road shift. Generation keeps it even and within -14..10; scrollLevel then sets it to
    * the offset of the row it last drew, and updateMonsters places new cars relative to it.
    */
   public static int roadOffset;
   public static AutoIcon player;
   public static int score;
   /**
    * Number of blocked cells (0 to 2) narrowing the road from the left. It follows the notesB
    * (grow) and notesA (shrink) schedules, as rightObstacles follows notesD and notesC.
    */
   public static int leftObstacles;
   public static int rightObstacles;
   /**
    * Race phase and also the scroll speed in pixels per frame: 3, or 4 on level 7, while driving,
    * then 2 and 1 during the finish, and 0 on the result screen.
    */
   public static int state = 3;
   /**
    * Top y of the falling hazard image; -32 means no hazard is active.
    */
   public static int fallY = -32;
   public static int fallSide;
   /**
    * Pixels scrolled so far, grown by state every frame and reset to 0 past 24000. tick % 24 and
    * tick / 24 % 7 locate the strip seam and the ring position.
    */
   public static int tick;
   /**
    * Pixel position along the road. It starts at column * 24 and drops by state each frame, so the
    * road row under screen y is 4 + (scroll + y) / 12.
    */
   public static int scroll;
   /**
    * Next road column to draw, counting down from roadLength. The race finishes when scrollLevel
    * brings it to 2.
    */
   public static int column;
   /**
    * Index of the strip in rowImages that receives the next row pair.
    */
   public static int drawRow;
   /**
    * Columns left in the current centre divider run; 0 means no divider.
    */
   public static int gapCounter;
   public static int nextScreen;
   /**
    * Frame counter for the end sequence: state 2 turns into 1 at 8 and into 0 at 15. It also sets
    * the name-cursor blink timing and the timeouts in updateScrollList.
    */
   public static int animFrame = 1;
   /**
    * Half-step flags. Movements with a fractional speed add their extra pixel only on calls where
    * frameBit0 is 0, and car speed matching only runs when frameBit1 is 0.
    */
   public static int frameBit0;
   public static int frameBit1;
   public static int level = 1;
   public static boolean keyFire;
   public static boolean keyBack;
   public static boolean keyAction;
   public static boolean keyLeft;
   public static boolean keyRight;
   public static boolean keyUp;
   public static boolean keyDown;
   public static boolean keyConfirm;
   public static boolean keyPause;
   /**
    * paused freezes updateGame movement, scrollLevel and updateMonsters. pauseLatch makes one
    * press of the pause key toggle it only once.
    */
   public static boolean paused;
   public static boolean pauseLatch;
   /**
    * Outcome of the finished race, read by the result screen and by the high-score checks.
    */
   public static boolean levelWon;
   /**
    * The fade value moves between fadeMin and fadeMax in steps of fadeStep; the constructor sets
    * all three.
    */
   public static int fadeMax;
   public static int fadeMin;
   public static int fadeStep;
   public static int fade = fadeMax;
   /**
    * Scratch value shared by generateColumns and scrollLevel for random table picks and chosen
    * columns.
    */
   public static int tempIndex;
   /**
    * Scratch value that scrollLevel uses as a row-pair index and updateGame as the strip under the
    * player.
    */
   public static int rowIndex;
   /**
    * Upload state machine: 0 idle, 3 requested, 1 sending, 2 all sent, 9 a request failed, and -1
    * once paintHighScores has shown the result.
    */
   public static int sendState;
   public static ScoreClient scoreClient;
   public static boolean newHighScore = false;
   /**
    * Up to 36 text lines from /t.t, indexed by fixed numbers throughout the menus and overlays.
    */
   public static char[][] texts;
   /**
    * Output of wrapText: six header ints followed by packed line entries. The initial six zeros
    * read as a text of zero lines.
    */
   public static int[] lineInfo = new int[6];
   /**
    * menuSelection is the highlighted entry (0 to 5), and menuScroll is the first entry shown.
    */
   public static int menuSelection;
   public static int menuScroll;
   public static int visibleRows;
   /**
    * Scrollbar geometry: the track is visibleLines * lineHeight pixels tall, split into scrollStep
    * pixels per text line, and scrollRemainder is added to the thumb height.
    */
   public static int scrollRemainder;
   public static int scrollStep;
   public static int scrollOffset;
   public static int visibleLines;
   /**
    * Added to 13 + level to choose which story text paintStory shows.
    */
   public static int levelOffset;
   /**
    * paintHelp and paintStory redraw their text only while this is set, then clear it.
    */
   public static boolean needsRedraw;
   public static boolean storyStarted;
   /**
    * Top y of the scrolling text, just below the loading image (image height + 6).
    */
   public static int listY;
   /**
    * Five best scores in descending order, rebuilt from saveData by the constructor and written
    * back by saveGame.
    */
   public static int[] highScores;
   /**
    * nameCursor selects one of four letters, and each nameLetters entry is an index 0..25 into
    * Drawable.letters.
    */
   public static int nameCursor;
   public static int[] nameLetters;
   /**
    * Persisted as record 1 of the record store. The constructor replaces this default with the
    * stored record whenever one exists.
    */
   public static byte[] saveData;
   public static RecordStore recordStore;
   /**
    * Loaded into sounds in the same order. Index 0 loops from the menu toggle, 5 plays on damage,
    * 6 at the finish, 7 on pickups, and 1 or 2 on the result screen.
    */
   public static final String[] soundFiles;
   public static SoundManager soundPlayer;
   public static SoundClip[] sounds;
   /**
    * Single '-' drawn after a line that wrapText split inside a word.
    */
   public static final char[] dashChars;
   public static final Font font;
   /**
    * Row pitch for all text: the font height plus 2 pixels.
    */
   public static int lineHeight;

   static {
      // Six rows show the whole six-entry menu, so updateMenu never has to move menuScroll.
      visibleRows = 6;
      // Placeholder values only: the constructor overwrites every entry from saveData.
      highScores = new int[]{5, 4, 3, 2, 1};
      nameLetters = new int[]{0, 0, 0, 0};
      // level, sound flag, finished flag, saved level, then five high-score entries and their upload flags
      saveData = new byte[]{10, 1, 0, 1, 0, 0, 5, 116, 97, 122, 32, 0, 4, 102, 111, 98, 32, 0, 3, 122, 111, 122, 111, 0, 2,
            99, 114, 101, 119, 0, 1, 98, 111, 115, 115, 1, 1, 1, 1, 1};
      recordStore = null;
      soundFiles = new String[]{
         "/1.mid",
         "/2.mid",
         "/3.mid",
         "/houkacka.amr",
         "/klakson.amr",
         "/naraz.amr",
         "/smyk.amr",
         "/vec.amr"};
      dashChars = "-".toCharArray();
      // Every piece of text is drawn and measured with this single font.
      font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
      lineHeight = font.getHeight() + 2;
   }

   /**
    * Decodes a string whose chars each hold one byte of UTF-8, which is how loadTexts builds them.
    * The input must have been built that way, because the loop indexes the byte array with the
    * string length.
    */
   private static String decodeUtf8(final String s) {
      final int length = s.length();
      final StringBuffer sb = new StringBuffer(length);
      int pos = 0;
      final byte[] bytes = s.getBytes();
      while (pos < length) {
         // The high nibble of the lead byte selects the sequence length: 0 to 7 means one byte, 12
         // or 13 two bytes, and 14 three bytes.
         switch ((bytes[pos] & 0xFF) >> 4) {
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: {
               ++pos;
               sb.append((char)bytes[pos - 1]);
               continue;
            }
            // Two-byte form joins 5 + 6 bits. For example, 0xC3 0xA9 gives (0x03 << 6) | 0x29 =
            // 0xE9.
            case 12:
            case 13: {
               pos += 2;
               sb.append((char)((bytes[pos - 2] & 0x1F) << 6 | (bytes[pos - 1] & 0x3F)));
               continue;
            }
            // Three-byte form joins 4 + 6 + 6 bits into one char.
            case 14: {
               pos += 3;
               sb.append((char)((bytes[pos - 3] & 0xF) << 12 | (bytes[pos - 2] & 0x3F) << 6 | (bytes[pos - 1] & 0x3F) << 0));
               continue;
            }
            // Stray continuation bytes and four-byte leads are skipped one byte at a time. A
            // four-byte character therefore produces no output.
            default: {
               ++pos;
               continue;
            }
         }
      }
      return sb.toString();
   }

   /**
    * Single measuring point, so layout code and drawText always agree on the font.
    */
   public static final int measureChars(final char[] chars, final int offset, final int length) {
      return font.charsWidth(chars, offset, length);
   }

   private static int charWidth(final char c) {
      return font.charWidth(c);
   }

   // Each line entry packs the start offset in the high 16 bits, the length in the low 15 bits
   // and a hyphenation flag in bit 15; the result starts with 6 header values.
   public static final int[] wrapText(final char[] chars, final int maxWidth, final int targetY) {
      int length = chars.length;
      int lineCount = 0;
      int max = 0;
      final int[] lines = new int[50];
      // 'i' is taken as the narrowest glyph, so no more than maxWidth / width('i') chars can fit
      // on a line; this bounds the scan. For example, a 60-pixel width with a 3-pixel 'i' scans at
      // most 20 chars, and the result is never below 1.
      final int maxChars = Math.max(maxWidth / charWidth('i'), 1);
      int start = 0;
      final int total = chars.length;
      // At most 50 lines are produced; any text beyond that is not laid out.
      for (; length >= 0 && lineCount < 50; ++lineCount) {
         int width = 0;
         // Chars left in the text, capped at the scan window. A result of 0 or less means the text
         // is used up.
         length = Math.min(maxChars, total - start);
         int fit = -1;
         int textEnd = -1;
         int lineBreak = -1;
         int space = -1;
         int hyphen = 0;
         if (length <= 0) {
            break;
         }
         // fit counts the chars whose start still lies within maxWidth. The scan stops at a '|' or
         // at the end of the text, and once past the width it stops at the first later char if a
         // space has been seen.
         for (int k = 0; k < length && textEnd == -1 && lineBreak == -1; ++k) {
            if (width <= maxWidth) {
               fit = k + 1;
            }
            else if (space >= 0) {
               break;
            }
            final char c;
            if ((c = chars[start + k]) == ' ') {
               space = k;
            }
            else if (lineBreak == -1 && c == '|') {
               lineBreak = k;
            }
            else if (textEnd == -1 && k == length - 1 && start + length == chars.length) {
               textEnd = k + 1;
            }
            width += charWidth(c);
         }
         // Cut priority: the end of the text overrides a '|', which overrides the last space seen.
         if (space > -1) {
            length = space;
         }
         if (lineBreak > -1) {
            length = lineBreak;
         }
         if (textEnd > -1) {
            length = textEnd;
         }
         int skip = 1;
         // The chosen cut does not fit, typically a word longer than the line. The line is
         // shortened to three chars before the fit point to leave room for the dash, and no char
         // is skipped. For example, with fit 12 and no space, the line keeps 9 chars plus a dash.
         if (fit < length) {
            length = fit - 3;
            skip = 0;
            hyphen = 1;
         }
         final int lineWidth;
         if ((lineWidth = measureChars(chars, start, length)) > max) {
            max = lineWidth;
         }
         // Packs start << 16, the length in bits 0 to 14, and bit 15 (32768) as the dash flag that
         // drawWrappedLine tests.
         lines[lineCount] = (start << 16) + length + (hyphen != 0 ? 32768 : 0);
         // skip 1 steps over the space or '|' that ended the line, so it never starts the next
         // one.
         start += length + skip;
      }
      final int[] result = new int[lineCount + 6];
      int topLine = lineCount;
      result[4] = topLine * lineHeight;
      for (int i = 0; i < lineCount; ++i) {
         if (i * lineHeight < targetY && (i + 1) * lineHeight >= targetY) {
            result[4] = i * lineHeight;
            topLine = i;
         }
      }
      // Header: [0] line count, [1] line at targetY, [2] widest line in pixels, [4] that line's
      // top y, and [5] 0. Slot [3] stays 0.
      result[0] = lineCount;
      result[1] = topLine;
      result[2] = max;
      result[5] = 0;
      System.arraycopy(lines, 0, result, 6, lineCount);
      return result;
   }

   /**
    * Draws entry `line` of a wrapText result. align 1 centres it and 2 right-aligns it within the
    * widest line (lines[2]), so a block lines up as one column; any other value leaves it
    * left-aligned.
    */
   private static void drawWrappedLine(final Graphics graphics, final int x, final int y, final int align, final char[] chars, final int[] lines, final int line, final int color) {
      int shift = 0;
      final int start = lines[6 + line] >>> 16;
      int length = lines[6 + line] & 0xFFFF;
      int hyphen = 0;
      // Bit 15 is the dash flag; it is masked off before measuring so the true length is used.
      if (length >>> 15 == 1) {
         length &= 0x7FFF;
         hyphen = 1;
      }
      final int width = measureChars(chars, start, length);
      switch (align) {
         case 1: {
            // For example, a 50-pixel line in an 80-pixel block is shifted (80 - 50) >> 1 = 15
            // pixels.
            shift = lines[2] - width >> 1;
            break;
         }
         case 2: {
            shift = lines[2] - width;
            break;
         }
      }
      drawText(x + shift, y, chars, start, length, color, graphics);
      if (hyphen != 0) {
         drawText(x + shift + width, y, Game.dashChars, 0, 1, color, graphics);
      }
   }

   /**
    * Shift binds weaker than minus, so this is (128 - width) >> 1; a 40-pixel text starts at x 44.
    * The same pattern centres text in paintGame.
    */
   public static int centerX(final char[] chars) {
      return 128 - measureChars(chars, 0, chars.length) >> 1;
   }

   /**
    * Draws nothing for an empty range. Anchor 0 means top-left, so y is the top of the text.
    */
   public static void drawText(final int x, final int y, final char[] chars, final int offset, final int length, final int color, final Graphics g) {
      if (length > 0) {
         g.setFont(font);
         g.setColor(color);
         g.drawChars(chars, offset, length, x, y, 0);
      }
   }

   /**
    * Reads /t.t byte by byte and stores each '\n'-terminated line, UTF-8 decoded, in texts. A
    * final line without '\n' is never stored, a '\r' stays in its line, and more than 36 lines
    * would overrun the array.
    */
   private void loadTexts() {
      texts = new char[36][];
      try {
         final InputStream in;
         if ((in = this.getClass().getResourceAsStream("/t.t")) != null) {
            int line = 0;
            StringBuffer sb = new StringBuffer();
            int read;
            while ((read = in.read()) != -1) {
               if (read == '\n') {
                  Game.texts[line] = decodeUtf8(sb.toString()).toCharArray();
                  sb = new StringBuffer();
                  ++line;
               }
               else {
                  // Each byte becomes one char here, which is the form decodeUtf8 expects.
                  sb.append((char)read);
               }
            }
            in.close();
         }
      }
      catch (IOException ex) {}
   }

   /**
    * Loads or creates the save record, rebuilds highScores from it, sizes every pool and road
    * array, then loads sprites, texts and sounds. Everything else in the class needs this to have
    * run first.
    */
   public Game() {
      try {
         // The true flag creates the store on first launch.
         Game.recordStore = RecordStore.openRecordStore("C0SK2save_array", true);
         // An empty store gets the defaults as record 1, the record that saveGame later overwrites
         // with setRecord(1).
         if (Game.recordStore.getNumRecords() == 0) {
            Game.recordStore.addRecord(Game.saveData, 0, Game.saveData.length);
         }
         else {
            // An existing record replaces the defaults whole, including the array length.
            Game.saveData = Game.recordStore.getRecord(1);
         }
         Game.recordStore.closeRecordStore();
      }
      catch (Exception ex) {}

      // Rebuilds each score from its byte pair, hundreds then remainder. For example, bytes 12 and
      // 34 give 1234. Entries are 6 bytes apart.
      Game.highScores[0] = 100 * Game.saveData[5] + Game.saveData[6];
      Game.highScores[1] = 100 * Game.saveData[11] + Game.saveData[12];
      Game.highScores[2] = 100 * Game.saveData[17] + Game.saveData[18];
      Game.highScores[3] = 100 * Game.saveData[23] + Game.saveData[24];
      Game.highScores[4] = 100 * Game.saveData[29] + Game.saveData[30];

      // fadeMax = 63 + 2 * 10 = 83 and fadeMin = -10. Beyond 63 the top and bottom bars overlap,
      // so the last steps hold a fully white screen.
      Game.fadeStep = 10;
      Game.fadeMax = 63 + Game.fadeStep + Game.fadeStep;
      Game.fadeMin = -Game.fadeStep;
      // Must come before any randomInt call, which reads this client's random field.
      Game.scoreClient = new ScoreClient();
      Game.monsters = new BoxSprite[12];
      for (int i = 0; i < 12; ++i) {
         Game.monsters[i] = new BoxSprite();
      }
      Game.particleX = new int[16];
      Game.particleY = new int[16];
      Game.particleAge = new int[16];
      Game.particleOffset = new int[16];
      Game.particleActive = new boolean[16];
      for (int j = 0; j < 16; ++j) {
         Game.particleActive[j] = false;
      }
      Game.sparkImage = LodeMIDlet.createImage("/d.png");
      Game.digitsImage = LodeMIDlet.createImage("/cisla.png");
      // tileTypes has 11 columns and tileData 13, for cells -1..11 drawn per row, across 611 road
      // rows.
      Game.tileTypes = new byte[11][611];
      Game.tileData = new byte[13][611];
      Game.rowOffsets = new byte[611];
      Game.rowImages = new Image[7];
      Game.rowGraphics = new Graphics[7];
      Game.levels = new PatternBank();
      Game.particles = new Particle[44];
      for (int k = 0; k < 44; ++k) {
         Game.particles[k] = new Particle();
      }
      this.loadTexts();
      Game.sounds = new SoundClip[8];
      // Each clip is loaded up front, so play calls need no further resource reads.
      for (int l = 0; l < 8; ++l) {
         (Game.sounds[l] = new SoundClip(Game.soundFiles[l])).load();
      }
      Game.soundPlayer = new SoundManager();
   }

   /**
    * Advances and records the level, then persists it. "Continue" in updateMenu resumes from
    * saveData[3].
    */
   public static final void nextLevel() {
      ++Game.level;
      Game.saveData[3] = (byte)Game.level;

      saveGame();
   }

   /**
    * Writes each score as a hundreds byte and a remainder byte, for example 1234 as 12 and 34,
    * then overwrites record 1. The signed hundreds byte keeps scores up to 12799 exact. Failures
    * are ignored, so the data stays only in memory.
    */
   public static final void saveGame() {
      Game.saveData[5] = (byte)(Game.highScores[0] / 100);
      Game.saveData[6] = (byte)(Game.highScores[0] - Game.highScores[0] / 100 * 100);

      Game.saveData[11] = (byte)(Game.highScores[1] / 100);
      Game.saveData[12] = (byte)(Game.highScores[1] - Game.highScores[1] / 100 * 100);

      Game.saveData[17] = (byte)(Game.highScores[2] / 100);
      Game.saveData[18] = (byte)(Game.highScores[2] - Game.highScores[2] / 100 * 100);

      Game.saveData[23] = (byte)(Game.highScores[3] / 100);
      Game.saveData[24] = (byte)(Game.highScores[3] - Game.highScores[3] / 100 * 100);

      Game.saveData[29] = (byte)(Game.highScores[4] / 100);
      Game.saveData[30] = (byte)(Game.highScores[4] - Game.highScores[4] / 100 * 100);
      try {
         Game.recordStore = RecordStore.openRecordStore("C0SK2save_array", true);
         Game.recordStore.setRecord(1, Game.saveData, 0, Game.saveData.length);
         Game.recordStore.closeRecordStore();
      }
      catch (Exception ex) {}
   }

   /**
    * Drops the race images before loading the menu images, so the old ones can be collected first.
    * It also clears newHighScore and picks one of two menu backgrounds at random.
    */
   public static final void loadMenu() {
      for (int i = 0; i < 7; ++i) {
         Game.rowImages[i] = null;
         Game.rowGraphics[i] = null;
      }
      Game.hazardImage = null;
      Game.player = null;
      Game.levelSprite = null;
      Game.hudSprite = null;
      Game.logo = null;
      Game.cornerIcon = null;

      // BoxSprite keeps its image in static state, so it is released here and reloaded by
      // loadLevel.
      BoxSprite.unloadImage();

      newHighScore = false;

      if (Game.randomInt(2) == 0) {
         Game.background = LodeMIDlet.createImage("/menu_back_1.png");
      }
      else {
         Game.background = LodeMIDlet.createImage("/menu_back_4.png");
      }
      Game.logo = LodeMIDlet.createImage("/logo.png");
   }

   /**
    * Resets per-race state and generates the road. It must be followed by loadLevel before the
    * first frame, because the strips and the player are created there.
    */
   public static final void startLevel() {
      for (int i = 0; i < 7; ++i) {
         Game.rowImages[i] = null;
         Game.rowGraphics[i] = null;
      }
      Game.hazardImage = null;
      Game.player = null;
      Game.levelSprite = null;
      Game.hudSprite = null;
      Game.logo = null;
      Game.cornerIcon = null;
      Game.background = null;

      // A row of 0 frees each car slot for addMonster.
      for (int i = 0; i < 12; ++i) {
         Game.monsters[i].row = 0;
      }
      for (int j = 0; j < 16; ++j) {
         Game.particleActive[j] = false;
      }

      Game.paused = false;
      animFrame = 0;
      Game.leftObstacles = 0;
      Game.rightObstacles = 0;
      // Schedule indices start at 0 so that generateColumns reads each level schedule from its
      // first entry.
      Game.levels.slots[Game.level].idxB = 0;
      Game.levels.slots[Game.level].idxA = 0;
      Game.levels.slots[Game.level].idxD = 0;
      Game.levels.slots[Game.level].idxC = 0;
      Game.levels.slots[Game.level].idxT = 0;
      generateColumns();
      // Indices and obstacle counts are reset again after generation, because scrollLevel replays
      // the same notes schedules while drawing, to keep leftObstacles and rightObstacles in step
      // with the visible rows. idxT is only used by generation and is not reset again.
      Game.levels.slots[Game.level].mode = 0;
      Game.levels.slots[Game.level].idxB = 0;
      Game.levels.slots[Game.level].idxA = 0;
      Game.levels.slots[Game.level].idxD = 0;
      Game.levels.slots[Game.level].idxC = 0;
      Game.leftObstacles = 0;
      Game.rightObstacles = 0;
      // Level 7 scrolls at 4 pixels per frame, and the others at 3.
      if (Game.level == 7) {
         Game.state = 4;
      }
      else {
         Game.state = 3;
      }

      Game.fallY = -32;
      Game.tick = 0;
      Game.gapCounter = 0;
      // Generation has moved column down to 1, so it is put back at the far end of the road with
      // scroll to match.
      Game.column = Game.levels.slots[Game.level].roadLength;
      Game.scroll = Game.column * 24;
      Game.roadOffset = -2;

      if (Game.level > 8) {
         Game.background = LodeMIDlet.createImage("/load_l4.png");
      }
      else {
         // Levels share loading images in pairs: 1-2 use image 1, 3-4 image 2, 5-6 image 3 and 7-8
         // image 4, while higher levels also use image 4.
         Game.background = LodeMIDlet.createImage("/load_l" + (1 + (Game.level - 1 >> 1)) + ".png");
      }
      listY = Game.background.getHeight() + 2 + 4;
      Game.logo = LodeMIDlet.createImage("/load_roh.png");

      for(int i = 0; i < 44; i++){
         particles[i].visible = false;
      }
   }

   /**
    * Bursts 7 to 11 debris particles, each with a random direction from 0 to 15.
    */
   private static void spawnParticles(final int x, final int y) {
      final int count = 7 + Game.randomInt(5);
      for (int i = 0; i < count; ++i) {
         addParticle(x, y, Game.randomInt(16));
      }
   }

   /**
    * Takes the first invisible particle, or reuses index 43 when all are busy. Each gets size 1-2,
    * speed 1-2 and a life of 6 to 19.
    */
   private static void addParticle(final int x, final int y, final int direction) {
      int slot;
      for (slot = 0; Game.particles[slot].visible && slot < 43; ++slot) {}
      Game.particles[slot].visible = true;
      Game.particles[slot].x = x;
      Game.particles[slot].y = y;
      Game.particles[slot].size = Game.randomInt(2) + 1;
      Game.particles[slot].speed = Game.randomInt(2) + 1;
      Game.particles[slot].direction = direction;
      Game.particles[slot].life = Game.randomInt(14) + 6;
   }

   /**
    * Loads the graphics for the current level, creates the seven strip buffers and pre-renders
    * them. It expects startLevel to have just run, so state, tick and the schedules are at their
    * starting values.
    */
   public static final void loadLevel() {
      Game.background = null;
      Game.levelSprite = null;
      Game.logo = null;
      Game.cornerIcon = null;

      BoxSprite.loadImage();
      // Only levels 1 to 8 assign levelSprite, hazardImage and player; the value given to AutoIcon
      // differs by level.
      switch (Game.level) {
         case 1:
         case 2: {
            Game.levelSprite = new IconSprite("/l1.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo.png");
            Game.player = new AutoIcon(1);
            break;
         }
         case 3:
         case 4: {
            Game.levelSprite = new IconSprite("/l2.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo.png");
            Game.player = new AutoIcon(3);
            break;
         }
         case 5: {
            Game.levelSprite = new IconSprite("/l3.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo2.png");
            Game.player = new AutoIcon(2);
            break;
         }
         case 6: {
            Game.levelSprite = new IconSprite("/l2.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo.png");
            Game.player = new AutoIcon(2);
            break;
         }
         case 7: {
            Game.levelSprite = new IconSprite("/l4.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo2.png");
            Game.player = new AutoIcon(5);
            break;
         }
         case 8: {
            Game.levelSprite = new IconSprite("/l3.png");
            Game.hazardImage = LodeMIDlet.createImage("/mo2.png");
            Game.player = new AutoIcon(4);
            break;
         }
      }
      for (int i = 0; i < 7; ++i) {
         // Each strip is 24 pixels tall: two 12-pixel road rows.
         Game.rowImages[i] = Image.createImage(128, 24);
         Game.rowGraphics[i] = Game.rowImages[i].getGraphics();
      }
      Game.hudSprite = new IconSprite("/v.png");
      Game.logo = LodeMIDlet.createImage("/sk.png");
      Game.cornerIcon = LodeMIDlet.createImage("/z.png");
      // At state 3 each scrollLevel call moves tick by 3, so 56 calls cover 168 pixels = 7 × 24,
      // drawing each strip once before the race shows.
      for (int j = 0; j < 56; ++j) {
         scrollLevel();
      }
      Game.paused = false;
   }

   /**
    * Fills the first free car slot, or reuses slot 11 when all are active. speedY is the lane the
    * car steers toward (0 to 3), and frame is its vertical speed.
    */
   private static void addMonster(final int x, final int offset, final boolean visible, final int speedY) {
      int slot;
      for (slot = 0; Game.monsters[slot].row > 0 && slot < 11; ++slot) {}
      Game.monsters[slot].speedY = speedY;
      Game.monsters[slot].row = 2;
      Game.monsters[slot].visible = false;
      Game.monsters[slot].x = x;
      Game.monsters[slot].offset = offset;
      // Level 7 starts cars at speed 1 or 2, and other levels at 1 to 5. Codes 6, 7 and 8 always
      // get speed 7, the fastest at 4 pixels per call.
      if (Game.level == 7) {
         Game.monsters[slot].frame = 1 + Game.randomInt(2);
      }
      else {
         Game.monsters[slot].frame = 1 + Game.randomInt(5);
         if (Game.monsters[slot].offset == 6 || Game.monsters[slot].offset == 7 || Game.monsters[slot].offset == 8) {
            Game.monsters[slot].frame = 7;
         }
      }
      Game.monsters[slot].visible = visible;
      // Starts just above the view so the car enters from the top.
      Game.monsters[slot].y = -19;
      Game.monsters[slot].height = 20;
   }

   /**
    * Takes the first inactive spark slot, or reuses slot 15. Each type owns a 48-pixel block (six
    * 8-pixel frames) of sparkImage, except type 10, which uses a fixed 10-pixel offset.
    */
   private static void addSpark(final int x, final int y, final int type) {
      int slot;
      for (slot = 0; Game.particleActive[slot] && slot < 15; ++slot) {}
      Game.particleActive[slot] = true;
      Game.particleX[slot] = x;
      Game.particleY[slot] = y;
      Game.particleAge[slot] = 0;
      if (type == 10) {
         Game.particleOffset[slot] = type;
      }
      else {
         Game.particleOffset[slot] = type * 48;
      }
   }

   /**
    * Clearing the sign bit keeps the value non-negative, so the result lies in 0..bound-1. bound
    * must be positive.
    */
   public static final int randomInt(final int bound) {
      return (Game.scoreClient.random.nextInt() & Integer.MAX_VALUE) % bound;
   }

   /**
    * Moves the selection one step per press, with the menuScroll adjustments keeping the selected
    * row visible, and acts on a confirm key for entries 0 to 5.
    */
   public static final void updateMenu() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyUp && Game.menuSelection > 0) {
         --Game.menuSelection;
         if (Game.menuSelection < Game.menuScroll) {
            --Game.menuScroll;
         }
         Game.busy = true;
      }
      if (!Game.busy && Game.keyDown && Game.menuSelection < 5) {
         ++Game.menuSelection;
         if (Game.menuSelection >= Game.menuScroll + Game.visibleRows) {
            ++Game.menuScroll;
         }
         Game.busy = true;
      }
      // Entry 0 resumes at the saved level, capped at 8, with the score reset.
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 0) {
         Game.busy = true;
         Game.score = 0;
         Game.level = Game.saveData[3];
         if (Game.level > 8) {
            Game.level = 8;
         }
         Game.nextScreen = 1;
      }
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 1) {
         Game.busy = true;
         Game.score = 0;
         Game.level = 1;
         Game.nextScreen = 1;
      }
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 2) {
         Game.busy = true;
         // Flips the sound flag between 0 and 1, stores it at once, and starts or stops the
         // looping menu music to match.
         Game.saveData[1] = (byte)((Game.saveData[1] + 1) % 2);
         saveGame();
         if (Game.saveData[1] == 1) {
            Game.soundPlayer.play(Game.saveData[1], Game.sounds[0], true);
         }
         else {
            Game.soundPlayer.stopCurrent();
         }
      }
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 3) {
         Game.busy = true;
         Game.nextScreen = 21;
      }
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 4) {
         // Wraps the help text to the width right of the menu image. A targetY of 1000 lies past a
         // short text, so no line is marked for it.
         Game.lineInfo = wrapText(Game.texts[30], 123 - Game.background.getWidth() - 8, 1000);
         Game.visibleLines = Game.visibleRows;
         Game.scrollOffset = 0;
         // The thumb moves scrollStep pixels per line. For example, 6 lines of 14 pixels give an
         // 84-pixel track; with 20 lines the step is 4 and the remainder 4, so the thumb is 28
         // pixels tall and at the last offset (14) it ends exactly at 84. The text must wrap to at
         // least one line, or this division throws.
         Game.scrollStep = Game.visibleLines * lineHeight / Game.lineInfo[0];
         Game.scrollRemainder = Game.visibleLines * lineHeight % Game.lineInfo[0];
         Game.nextScreen = 24;
         needsRedraw = true;
         Game.busy = true;
      }
      // Saves before exiting, and unlike the other entries leaves busy unset.
      if (!Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyAction) && Game.menuSelection == 5) {
         saveGame();
         Game.nextScreen = 98;
      }
   }

   /**
    * Scrolls the list one line per press within 0..lineCount - visibleLines. When nextScreen is
    * -18, a key press is accepted only after animFrame passes 20, and the screen moves on by
    * itself after 80.
    */
   public static final void updateScrollList() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyUp && Game.scrollOffset > 0) {
         --Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (!Game.busy && Game.keyDown && Game.scrollOffset < Game.lineInfo[0] - Game.visibleLines) {
         ++Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (Game.nextScreen != -18 && !Game.busy && (Game.keyConfirm || Game.keyFire || Game.keyBack || Game.keyAction)) {
         Game.nextScreen = 4;
      }
      if ((Game.nextScreen == -18 && Game.animFrame > 20) && (Game.keyConfirm || Game.keyFire || Game.keyBack || Game.keyAction || Game.keyLeft || Game.keyRight || Game.keyUp || Game.keyDown || Game.animFrame > 80)) {
         Game.nextScreen = -17;
      }
   }

   /**
    * Same scrolling as the list screen; any confirm or back key requests screen 11.
    */
   public static final void updateEnding() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyUp && Game.scrollOffset > 0) {
         --Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (!Game.busy && Game.keyDown && Game.scrollOffset < Game.lineInfo[0] - Game.visibleLines) {
         ++Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (!Game.busy && (Game.keyFire || Game.keyAction || Game.keyBack || Game.keyConfirm)) {
         Game.nextScreen = 11;
      }
   }

   /**
    * Edits the four-letter name and, on a confirm key, inserts the entry into the table. It runs
    * only while newHighScore is set, which needs score >= highScores[4], so a place is always
    * found.
    */
   private static void updateNameEntry() {
      if (!Game.keyLeft && !Game.keyRight && !Game.keyUp && !Game.keyDown && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && (Game.keyFire || Game.keyBack || Game.keyAction || Game.keyConfirm)) {
         Game.newHighScore = false;
         int place = 0;
         // Ends with the highest place the score reaches. For example, with 50, 40, 30, 20, 10 and
         // a score of 35, places 4, 3 and 2 match, so place becomes 2.
         for (int i = 4; i > -1; --i) {
            if (Game.score >= Game.highScores[i]) {
               place = i;
            }
         }
         // shift the lower entries down by one to make room
         for (int i = 4; i > place; --i) {
            // Only the name bytes (offsets 1 to 4 of each 6-byte entry) and the upload flags (35 +
            // i) move here. saveGame regenerates the score bytes from highScores.
            Game.highScores[i] = Game.highScores[i - 1];
            Game.saveData[7 + i * 6] = Game.saveData[i * 6 + 1];
            Game.saveData[8 + i * 6] = Game.saveData[i * 6 + 2];
            Game.saveData[9 + i * 6] = Game.saveData[i * 6 + 3];
            Game.saveData[10 + i * 6] = Game.saveData[i * 6 + 4];
            Game.saveData[35 + i] = Game.saveData[i + 34];
         }
         Game.saveData[7 + place * 6] = Drawable.letters[Game.nameLetters[0]];
         Game.saveData[8 + place * 6] = Drawable.letters[Game.nameLetters[1]];
         Game.saveData[9 + place * 6] = Drawable.letters[Game.nameLetters[2]];
         Game.saveData[10 + place * 6] = Drawable.letters[Game.nameLetters[3]];
         // A flag of 0 marks the entry as not yet uploaded, so updateScoreTable will send it.
         Game.saveData[35 + place] = 0;
         Game.highScores[place] = Game.score;
         saveGame();
         Game.nameCursor = 0;
         Game.busy = true;
      }
      if (!Game.busy && Game.keyLeft) {
         if (Game.nameCursor > 0) {
            --Game.nameCursor;
         }
         Game.busy = true;
      }
      if (!Game.busy && Game.keyRight) {
         if (Game.nameCursor < 3) {
            ++Game.nameCursor;
         }
         Game.busy = true;
      }
      if (!Game.busy && Game.keyUp) {
         // Letters wrap in both directions across the 26 entries.
         ++Game.nameLetters[Game.nameCursor];
         if (Game.nameLetters[Game.nameCursor] >= 26) {
            Game.nameLetters[Game.nameCursor] = 0;
         }
         Game.busy = true;
      }
      if (!Game.busy && Game.keyDown) {
         --Game.nameLetters[Game.nameCursor];
         if (Game.nameLetters[Game.nameCursor] < 0) {
            Game.nameLetters[Game.nameCursor] = 25;
         }
         Game.busy = true;
      }
   }

   /**
    * Back requests screen 23. A confirm key moves sendState from 0 to 3 and returns, so the
    * uploads run on a later call, and paintHighScores can show the state-3 message meanwhile.
    */
   public static final void updateScoreTable() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyBack) {
         Game.nextScreen = 23;
         Game.animFrame = 0;
      }

      if (!Game.busy && (Game.keyFire || Game.keyAction || Game.keyConfirm) && Game.sendState == 0) {
         Game.sendState = 3;
         return;
      }
      // Sends every entry whose flag is 0 and sets the flag when the request returns 1. Flagged
      // entries count as sent, and any request that returns -1 switches the state to 9.
      if (Game.sendState == 3) {
         Game.busy = true;
         Game.sendState = 1;
         for (int i = 0; i < 5; ++i) {
            int result;
            if (Game.saveData[35 + i] == 0) {
               if ((result = Game.scoreClient.sendRequest(Game.highScores[i] * 10, new String(Game.texts[8]), "" + (char)saveData[7 + i * 6] + (char)saveData[8 + i * 6] + (char)saveData[9 + i * 6] + (char)saveData[10 + i * 6])) == 1) {
                  Game.saveData[35 + i] = 1;
               }
            }
            else {
               result = 1;
            }
            if (result == -1) {
               Game.sendState = 9;
            }
         }
         // Reaching 2 means no request reported -1.
         if (Game.sendState == 1) {
            Game.sendState = 2;
         }
      }
   }

   /**
    * Scrolls the help text one line per press; any confirm or back key requests screen 23 and
    * restarts animFrame.
    */
   public static final void updateHelp() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyUp && Game.scrollOffset > 0) {
         --Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (!Game.busy && Game.keyDown && Game.scrollOffset < Game.lineInfo[0] - Game.visibleLines) {
         ++Game.scrollOffset;
         needsRedraw = true;
         Game.busy = true;
      }
      if (!Game.busy && (Game.keyBack || Game.keyFire || Game.keyConfirm || Game.keyAction)) {
         Game.nextScreen = 23;
         Game.animFrame = 0;
         Game.busy = true;
      }
   }

   /**
    * Back turns sound off and fire turns it on; either way screen -20 is requested. The choice is
    * only stored in saveData here, not written to the record.
    */
   public static final void updateSoundQuestion() {
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.busy && Game.keyBack) {
         Game.nextScreen = -20;
         Game.saveData[1] = 0;
         Game.animFrame = 0;
         Game.busy = true;
      }
      if (!Game.busy && Game.keyFire) {
         Game.nextScreen = -20;
         Game.saveData[1] = 1;
         Game.animFrame = 0;
         Game.busy = true;
      }
   }

   /**
    * Per-frame race input and physics: pause and leave handling, end-of-race key handling,
    * steering, vertical speed, and cell effects under the player. Positions change only while not
    * paused.
    */
   public static final void updateGame() {
      // Pause toggles on a press edge only, and only while driving (state > 2) with no leave
      // question shown.
      if (!Game.keyPause) {
         Game.pauseLatch = false;
      }
      if (!Game.pauseLatch && !Game.askingLeave && Game.state > 2 && Game.keyPause) {
         Game.paused = !Game.paused;
         Game.pauseLatch = true;
      }
      // On the result screen the name entry gets the keys first whenever a new high score is
      // pending.
      if (Game.state == 0 && Game.newHighScore) {
         updateNameEntry();
      }
      // The outer else is reached only on the result screen of a lost race with a confirm key
      // down, and it requests screen -3. Because updateNameEntry has already run, the press that
      // confirms a name also leaves.
      if (Game.state != 0 || Game.levelWon || (!Game.keyFire && !Game.keyAction && !Game.keyConfirm)) {
         // Winning the last level (8) is the only win that can add a score to the table; the check
         // happens during state 2.
         if (!Game.newHighScore && Game.state == 2 && Game.levelWon && Game.level == 8) {
            if (Game.score >= Game.highScores[4]) {
               Game.newHighScore = true;
            }
            Game.busy = true;
         }
         else if (!Game.newHighScore && Game.level == 8 && Game.state == 0 && Game.levelWon && (Game.keyFire || Game.keyAction || Game.keyConfirm)) {
            Game.saveData[2] = 1;
            saveGame();
            Game.nextScreen = 8;
         }
         else if (Game.state == 0 && Game.levelWon && (Game.keyFire || Game.keyAction || Game.keyConfirm)) {
            Game.nextScreen = -4;
         }
         else if (!Game.busy && Game.keyBack && !Game.askingLeave && Game.state > 2) {
            Game.askingLeave = true;
            Game.paused = true;
            Game.busy = true;
         }
         else if (!Game.busy && Game.keyBack && Game.askingLeave) {
            Game.askingLeave = false;
            Game.paused = false;
            Game.busy = true;
         }
         else if (!Game.busy && (Game.keyFire || Game.keyAction || Game.keyConfirm) && Game.askingLeave) {
            Game.nextScreen = -3;
            Game.askingLeave = false;
            Game.paused = false;
         }
      }
      else {
         Game.nextScreen = -3;
      }
      // busy is released at the end of this method, after the handlers above have read it.
      if (!Game.keyRight && !Game.keyDown && !Game.keyUp && !Game.keyLeft && !Game.keyFire && !Game.keyBack && !Game.keyAction && !Game.keyConfirm) {
         Game.busy = false;
      }
      if (!Game.paused) {
         if (Game.state > 2) {
            // Steering moves 1 pixel per frame, or 2 when player.offset is 0, and stops at x -2
            // and 110.
            if (Game.keyLeft && !Game.keyRight && Game.player.iconX > -2) {
               --Game.player.iconX;
               if (Game.player.offset == 0) {
                  --Game.player.iconX;
               }
            }
            else if (Game.keyRight && !Game.keyLeft && Game.player.iconX < 110) {
               ++Game.player.iconX;
               if (Game.player.offset == 0) {
                  ++Game.player.iconX;
               }
            }
            // Up (without down) pushes phase toward -5 * speed, and a positive phase is cut by 2
            // per frame.
            if (Game.keyUp && !Game.keyDown) {
               if (Game.player.phase > -(5 * Game.player.speed)) {
                  --Game.player.phase;
               }
               if (Game.player.phase > 0) {
                  --Game.player.phase;
               }
            }
            else if (!Game.keyDown && Game.player.offset != 2 || Game.keyUp) {
               if (!Game.keyUp && Game.player.phase > 0) {
                  --Game.player.phase;
               }
               else if (!Game.keyDown && Game.player.offset < 2 && Game.player.phase < 0) {
                  ++Game.player.phase;
               }
            }
            else {
               // Down, or a cell that set offset 2, pushes phase up toward +5 * speed.
               if (Game.player.phase < 5 * Game.player.speed) {
                  ++Game.player.phase;
               }
               if (Game.player.phase < 0) {
                  ++Game.player.phase;
               }
            }
            // After a hit (offset 1) or on an offset-2 cell, phase gets a further push upward.
            if (Game.player.offset > 0) {
               if (Game.player.phase < 5 * Game.player.speed) {
                  ++Game.player.phase;
               }
               if (Game.player.phase < 0) {
                  ++Game.player.phase;
               }
            }
            // Vertical movement stops in the last columns (column 3 or less).
            if (Game.column > 3) {
               // phase / speed gives a step from -5 to 5, truncated toward zero (speed 2, phase -3
               // gives -1). Step n moves n / 2 pixels, plus a pixel more on frames where frameBit0
               // is 0 for odd n, so -5 moves 2 or 3 pixels up.
               switch (Game.player.phase / Game.player.speed) {
                  case -5: {
                     Game.player.iconY -= 2;
                     if (Game.frameBit0 == 0) {
                        --Game.player.iconY;
                     }
                     break;
                  }
                  case -4: {
                     Game.player.iconY -= 2;
                     break;
                  }
                  case -3: {
                     --Game.player.iconY;
                     if (Game.frameBit0 == 0) {
                        --Game.player.iconY;
                     }
                     break;
                  }
                  case -2: {
                     --Game.player.iconY;
                     break;
                  }
                  case -1: {
                     if (Game.frameBit0 == 0) {
                        --Game.player.iconY;
                     }
                     break;
                  }
                  case 1: {
                     if (Game.frameBit0 == 0) {
                        ++Game.player.iconY;
                     }
                     break;
                  }
                  case 2: {
                     ++Game.player.iconY;
                     break;
                  }
                  case 3: {
                     ++Game.player.iconY;
                     if (Game.frameBit0 == 0) {
                        ++Game.player.iconY;
                     }
                     break;
                  }
                  case 4: {
                     Game.player.iconY += 2;
                     break;
                  }
                  case 5: {
                     Game.player.iconY += 2;
                     if (Game.frameBit0 == 0) {
                        ++Game.player.iconY;
                     }
                     break;
                  }
               }
               // Hitting the top or bottom edge (0 or 108) also stops the vertical motion.
               if (Game.player.iconY < 0) {
                  Game.player.iconY = 0;
                  Game.player.phase = 0;
               }
               if (Game.player.iconY > 108) {
                  Game.player.iconY = 108;
                  Game.player.phase = 0;
               }
            }
         }
         else {
            // Outside driving, phase decays by one per frame toward 0.
            if (Game.player.phase > 0) {
               --Game.player.phase;
            }
            else if (Game.player.phase < 0) {
               ++Game.player.phase;
            }
         }
         // Low fuel gives type-1 sparks, and levels 1 and 2 give type-0 sparks otherwise. The
         // interval is 4 + fuel frames.
         if (Game.player.lowFuel && Game.spawnCooldown == 0) {
            addSpark(Game.player.iconX + 7, Game.player.iconY + 14, 1);
            Game.spawnCooldown = 4 + Game.player.fuel;
         }
         else if (Game.level < 3 && Game.spawnCooldown == 0) {
            addSpark(Game.player.iconX + 7, Game.player.iconY + 14, 0);
            Game.spawnCooldown = 4 + Game.player.fuel;
         }
         if (Game.spawnCooldown > 0) {
            --Game.spawnCooldown;
         }
         if (Game.player.hitCooldown > 0) {
            --Game.player.hitCooldown;
         }
         if (Game.state > 2) {
            // Strip of the ring under the player's point (iconY + 6). For example, tick 0 and
            // iconY 54 give 6 + 108 / 24 = 10, wrapped to 3, and strip 3 sits at y 48..71 at that
            // moment. The sum never exceeds 12, so one wrap is enough.
            Game.rowIndex = 6 - Game.tick / 24 % 7 + (48 + (Game.player.iconY + 6) - Game.tick % 24) / 24;
            if (Game.rowIndex >= 7) {
               Game.rowIndex -= 7;
            }
            // Road row at the player's point, with the cells under x + 10 and x + 11 as the
            // collision columns. For example, scroll 2400 and iconY 54 give row 209, and iconX 40
            // with offset -2 gives column 52 / 12 = 4.
            final int row = 4 + (Game.scroll + (Game.player.iconY + 6)) / 12;
            final int leftCol = (Game.player.iconX + 10 - Game.rowOffsets[row]) / 12;
            final int rightCol = (Game.player.iconX + 11 - Game.rowOffsets[row]) / 12;
            Game.player.offset = 0;
            // Standing on a type-8 cell sets offset 2, which pushes phase upward below.
            if (Game.tileTypes[leftCol][row] == 8 || Game.tileTypes[rightCol][row] == 8) {
               Game.player.offset = 2;
            }
            // Wall on the left of the player with open road to the right: push 2 pixels right,
            // count a hit and burst debris. Between two walls the push goes right only in the left
            // half of the screen (x < 60). The push applies even while hitCooldown blocks the
            // damage.
            if (Game.tileTypes[leftCol][row] == 10 && Game.tileTypes[rightCol + 1][row] == 0
                  || Game.tileTypes[leftCol][row] == 10 && Game.tileTypes[rightCol + 1][row] == 10 && Game.player.iconX < 60) {
               takeDamage();
               Game.player.iconX += 2;
               Game.player.offset = 1;
               spawnParticles(Game.player.iconX + 4, Game.player.iconY + 10);
            }
            // Mirror case: wall on the right pushes left, and between two walls this applies only
            // in the right half of the screen.
            if (Game.tileTypes[rightCol][row] == 10 && Game.tileTypes[leftCol - 1][row] == 0
                  || Game.tileTypes[rightCol][row] == 10 && Game.tileTypes[leftCol - 1][row] == 10 && Game.player.iconX > 60) {
               takeDamage();
               Game.player.iconX -= 2;
               Game.player.offset = 1;
               spawnParticles(Game.player.iconX + 16, Game.player.iconY + 10);
            }
            // Pickups are sampled at x + 7 and x + 11, a slightly wider span than the wall test
            // uses.
            final int pickLeft = (Game.player.iconX + 7 - Game.rowOffsets[row]) / 12;
            final int pickRight = (Game.player.iconX + 11 - Game.rowOffsets[row]) / 12;
            // Collecting paints tile 0 over the cell at the top of the current strip, so the item
            // disappears from the pre-rendered image. Setting the type to 0 makes it count once.
            // Type 1 adds 5 points and a coin.
            if (Game.tileTypes[pickLeft][row] == 1) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickLeft * 12 + Game.rowOffsets[row], 0, 0, 0);
               Game.score += 5;
               ++Game.player.coins;
               Game.tileTypes[pickLeft][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            if (Game.tileTypes[pickRight][row] == 1) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickRight * 12 + Game.rowOffsets[row], 0, 0, 0);
               Game.score += 5;
               ++Game.player.coins;
               Game.tileTypes[pickRight][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            // Type 2 raises fuel by one, up to 8. lowFuel, which takeDamage sets below 2, clears
            // only at 3 or more.
            if (Game.tileTypes[pickLeft][row] == 2) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickLeft * 12 + Game.rowOffsets[row], 0, 0, 0);
               if (Game.player.fuel < 8) {
                  ++Game.player.fuel;
               }
               if (Game.player.fuel >= 3) {
                  Game.player.lowFuel = false;
               }
               Game.tileTypes[pickLeft][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            if (Game.tileTypes[pickRight][row] == 2) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickRight * 12 + Game.rowOffsets[row], 0, 0, 0);
               if (Game.player.fuel < 8) {
                  ++Game.player.fuel;
               }
               if (Game.player.fuel >= 3) {
                  Game.player.lowFuel = false;
               }
               Game.tileTypes[pickRight][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            // Type 3 costs a point here plus the point from takeDamage unless hitCooldown is
            // running. Its graphic is not erased.
            if (Game.tileTypes[pickLeft][row] == 3) {
               --Game.score;
               takeDamage();
               Game.player.offset = 1;
               Game.tileTypes[pickLeft][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[5], false);
            }
            if (Game.tileTypes[pickRight][row] == 3) {
               --Game.score;
               takeDamage();
               Game.player.offset = 1;
               Game.tileTypes[pickRight][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[5], false);
            }
            // Type 4 adds 3 points and 6 time units, capped at 24, which is the width of the time
            // bar in paintHud.
            if (Game.tileTypes[pickLeft][row] == 4) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickLeft * 12 + Game.rowOffsets[row], 0, 0, 0);
               Game.score += 3;
               Game.player.time += 6;
               if (Game.player.time > 24) {
                  Game.player.time = 24;
               }
               Game.tileTypes[pickLeft][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            if (Game.tileTypes[pickRight][row] == 4) {
               Game.levelSprite.draw(Game.rowGraphics[Game.rowIndex], pickRight * 12 + Game.rowOffsets[row], 0, 0, 0);
               Game.score += 3;
               Game.player.time += 6;
               if (Game.player.time > 24) {
                  Game.player.time = 24;
               }
               Game.tileTypes[pickRight][row] = 0;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[7], false);
            }
            // Type 100 cells sit between two type-3 cells on level 8; each one taken adds 6 points
            // and lowers the box count that the group 5 win rule needs at 0.
            if (Game.tileTypes[pickLeft][row] == 100) {
               Game.score += 6;
               --Game.player.boxes;
               Game.tileTypes[pickLeft][row] = 0;
            }
            if (Game.tileTypes[pickRight][row] == 100) {
               Game.score += 6;
               --Game.player.boxes;
               Game.tileTypes[pickRight][row] = 0;
            }
         }
      }
   }

   /**
    * Sets one cell: the graphic goes to tileData column col + 1 and the type to tileTypes column
    * col, the shift that lines the two arrays up. frame must fit in 3 bits.
    */
   private static void setTile(final int col, final int row, final int tile, final int frame, final int type) {
      Game.tileData[col + 1][row] = (byte)(tile << 3);
      Game.tileData[col + 1][row] += frame;
      Game.tileTypes[col][row] = (byte)type;
   }

   /**
    * Builds the whole road from column roadLength down to 2 before the race starts, each column
    * filling rows 2n and 2n + 1. It decides in turn the road shift, the walls, the border
    * dressing, the centre divider, decorations and the scheduled pickups, then advances the left
    * and right narrowing schedules.
    */
   private static void generateColumns() {
      Game.column = Game.levels.slots[Game.level].roadLength;
      while (Game.column > 1) {
         // With no drift pending, a coin flip starts a new one; see slope for its range.
         if (Game.slope == 0 && Game.randomInt(2) == 0) {
            Game.slope = Game.randomInt(11) << 2;
            Game.slope -= 20;
         }
         final int row = Game.column << 1;
         // Drift moves the road 2 pixels per column, within -14..10. The second row of the pair is
         // offset by one pixel less toward the move, so the edge steps in half-pixels. For
         // example, a slope of 8 from offset -2 gives 0, 2, 4 and 6 over the next four columns.
         if (Game.slope > 0 && Game.roadOffset < 10) {
            Game.roadOffset += 2;
            Game.slope -= 2;
            Game.rowOffsets[row] = (byte)Game.roadOffset;
            Game.rowOffsets[row + 1] = (byte)(Game.roadOffset - 1);
         }
         else if (Game.slope < 0 && Game.roadOffset > -14) {
            Game.roadOffset -= 2;
            Game.slope += 2;
            Game.rowOffsets[row] = (byte)Game.roadOffset;
            Game.rowOffsets[row + 1] = (byte)(Game.roadOffset + 1);
         }
         else {
            Game.slope = 0;
            Game.rowOffsets[row] = (byte)Game.roadOffset;
            Game.rowOffsets[row + 1] = (byte)Game.roadOffset;
         }
         // Clears both rows before placing anything, because the arrays persist from the previous
         // race.
         for (int i = 0; i < 10; ++i) {
            Game.tileTypes[i][row] = 0;
            Game.tileTypes[i][row + 1] = 0;
            Game.tileData[i][row] = 0;
            Game.tileData[i][row + 1] = 0;
         }
         // Blocked cells on each side take random pieces from the first 18 table entries and are
         // typed 10 so updateGame pushes the player away.
         if (Game.leftObstacles > 0) {
            for (int j = 0; j < Game.leftObstacles; ++j) {
               Game.tempIndex = Game.randomInt(18);
               setTile(1 + j, row, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
               Game.tempIndex = Game.randomInt(18);
               setTile(1 + j, row + 1, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
            }
         }
         if (Game.rightObstacles > 0) {
            for (int k = 0; k < Game.rightObstacles; ++k) {
               Game.tempIndex = Game.randomInt(18);
               setTile(9 - k, row, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
               Game.tempIndex = Game.randomInt(18);
               setTile(9 - k, row + 1, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
            }
         }
         // Columns 0 and 10 are always walls, leaving cells 1 to 9 for the road. The edge pieces
         // come from the first 17 table entries or from tile 4.
         Game.tempIndex = Game.randomInt(17);
         setTile(0, row, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
         Game.tempIndex = Game.randomInt(17);
         setTile(0, row + 1, Game.tileIds[Game.tempIndex], Game.tileFrames[Game.tempIndex], 10);
         setTile(10, row, 4, Game.randomInt(3), 10);
         setTile(10, row + 1, 4, Game.randomInt(3), 10);
         // One chance in 16 overlays the tile 6 / tile 7 pair on the inner edge of each blocked
         // side.
         if (Game.randomInt(16) == 0 && Game.leftObstacles > 0) {
            Game.tileData[Game.leftObstacles][row] = 48;
            Game.tileData[Game.leftObstacles][row] += 2;
            Game.tileData[1 + Game.leftObstacles][row] = 56;
            Game.tileData[1 + Game.leftObstacles][row] += 2;
         }
         if (Game.randomInt(16) == 0 && Game.rightObstacles > 0) {
            Game.tileData[11 - Game.rightObstacles][row] = 48;
            Game.tileData[11 - Game.rightObstacles][row] += 2;
            Game.tileData[12 - Game.rightObstacles][row] = 56;
            Game.tileData[12 - Game.rightObstacles][row] += 2;
         }
         // A right-shifted row exposes tileData column 0 at x = offset - 12. One chance in 12
         // fills it with the tile 6 / 7 pair, and otherwise with a random edge piece.
         if (Game.rowOffsets[row] > 0) {
            if (Game.randomInt(12) == 0) {
               Game.tileData[0][row] = 48;
               Game.tileData[0][row] += 0;
               Game.tileData[0][row + 1] = 48;
               ++Game.tileData[0][row + 1];
               Game.tileData[1][row] = 56;
               Game.tileData[1][row] += 0;
               Game.tileData[1][row + 1] = 56;
               ++Game.tileData[1][row + 1];
            }
            else {
               Game.tempIndex = Game.randomInt(17);
               Game.tileData[0][row] = (byte)(Game.tileIds[Game.tempIndex] << 3);
               Game.tileData[0][row] += Game.tileFrames[Game.tempIndex];
               Game.tempIndex = Game.randomInt(17);
               Game.tileData[0][row + 1] = (byte)(Game.tileIds[Game.tempIndex] << 3);
               Game.tileData[0][row + 1] += Game.tileFrames[Game.tempIndex];
            }
         }
         // tileData column 12 is drawn at x = 132 + offset, inside the 128-pixel view only when
         // offset < -4.
         if (Game.rowOffsets[row] < -4) {
            if (Game.randomInt(12) == 0) {
               Game.tileData[11][row] = 48;
               Game.tileData[11][row] += 0;
               Game.tileData[11][row + 1] = 48;
               ++Game.tileData[11][row + 1];
               Game.tileData[12][row] = 56;
               Game.tileData[12][row] += 0;
               Game.tileData[12][row + 1] = 56;
               ++Game.tileData[12][row + 1];
            }
            else {
               Game.tempIndex = Game.randomInt(17);
               Game.tileData[12][row] = (byte)(Game.tileIds[Game.tempIndex] << 3);
               Game.tileData[12][row] += Game.tileFrames[Game.tempIndex];
               Game.tempIndex = Game.randomInt(17);
               Game.tileData[12][row + 1] = (byte)(Game.tileIds[Game.tempIndex] << 3);
               Game.tileData[12][row + 1] += Game.tileFrames[Game.tempIndex];
            }
         }
         // With two left walls in place on both rows, one chance in 12 draws the tile 6 / 7 pair
         // over them; the next block does the same on the right.
         if (Game.randomInt(12) == 0 && Game.leftObstacles == 2 && Game.tileTypes[1][row] == 10 && Game.tileTypes[1][row + 1] == 10 && Game.tileTypes[2][row] == 10 && Game.tileTypes[2][row + 1] == 10) {
            Game.tileData[2][row] = 48;
            Game.tileData[2][row] += 0;
            Game.tileData[2][row + 1] = 48;
            ++Game.tileData[2][row + 1];
            Game.tileData[3][row] = 56;
            Game.tileData[3][row] += 0;
            Game.tileData[3][row + 1] = 56;
            ++Game.tileData[3][row + 1];
         }
         if (Game.randomInt(12) == 0 && Game.rightObstacles == 2 && Game.tileTypes[8][row] == 10 && Game.tileTypes[8][row + 1] == 10 && Game.tileTypes[9][row] == 10 && Game.tileTypes[9][row + 1] == 10) {
            Game.tileData[9][row] = 48;
            Game.tileData[9][row] += 0;
            Game.tileData[9][row + 1] = 48;
            ++Game.tileData[9][row + 1];
            Game.tileData[10][row] = 56;
            Game.tileData[10][row] += 0;
            Game.tileData[10][row + 1] = 56;
            ++Game.tileData[10][row + 1];
         }
         // The centre divider (tile 8 at cell 5, typed 10) is only built while the road has at
         // most one blocked cell in total and before level 8.
         if (Game.leftObstacles + Game.rightObstacles < 2 && Game.level < 8) {
            // A divider starts with one chance in 8, not within the first 8 columns generated and
            // not in group 5. It runs for 3 to 6 columns, and its first and last rows use frames 3
            // and 0.
            if (Game.gapCounter == 0 && Game.column < Game.levels.slots[Game.level].roadLength - 8 && Game.levels.slots[Game.level].group != 5 && Game.randomInt(8) == 0) {
               Game.gapCounter = 3 + Game.randomInt(4);
               setTile(5, row, 8, 1 + Game.randomInt(2), 10);
               setTile(5, row + 1, 8, 3, 10);
            }
            else if (Game.gapCounter > 1) {
               setTile(5, row, 8, 1 + Game.randomInt(2), 10);
               setTile(5, row + 1, 8, 1 + Game.randomInt(2), 10);
            }
            else if (Game.gapCounter == 1) {
               setTile(5, row, 8, 0, 10);
               setTile(5, row + 1, 8, 1 + Game.randomInt(2), 10);
            }
            if (Game.gapCounter > 0) {
               --Game.gapCounter;
            }
         }
         // Decoration tile 2 goes on a random open cell, the top row only one time in 10. tileData
         // column 6 would be the divider's cell, so a pick of 6 is moved to 5.
         if (Game.randomInt(10) == 2) {
            if ((Game.tempIndex = 3 + Game.leftObstacles + Game.randomInt(7 - Game.leftObstacles - Game.rightObstacles)) == 6) {
               Game.tempIndex = 5;
            }
            Game.tileData[Game.tempIndex][row] = 16;
            Game.tileData[Game.tempIndex][row] += 3 + Game.randomInt(2);
         }
         if ((Game.tempIndex = 3 + Game.leftObstacles + Game.randomInt(7 - Game.leftObstacles - Game.rightObstacles)) == 6) {
            Game.tempIndex = 5;
         }
         Game.tileData[Game.tempIndex][row + 1] = 16;
         Game.tileData[Game.tempIndex][row + 1] += Game.randomInt(3);
         final int roll;
         // One roll in five places a single feature on an open cell: rolls 0 and 1 put type-8
         // tiles, and rolls 2 and 3 put graphic-only tiles 6 or 7. Cell 5 is the divider, so a
         // pick of 5 becomes 4.
         if ((roll = Game.randomInt(20)) < 4) {
            int col;
            if ((col = 2 + Game.leftObstacles + Game.randomInt(7 - Game.leftObstacles - Game.rightObstacles)) == 5) {
               col = 4;
            }
            if (roll == 0) {
               setTile(col, row, 0, 1, 8);
            }
            if (roll == 1) {
               setTile(col, row + 1, 0, 2, 8);
            }
            if (roll == 2) {
               setTile(col, row, 6, 3, 0);
            }
            if (roll == 3) {
               setTile(col, row + 1, 7, 3, 0);
            }
         }
         // When the next pickup timing equals column - 1, the pickup type from lengths goes on an
         // open cell, with tile index type - 1. idxT then advances.
         if (Game.levels.slots[Game.level].timings[Game.levels.slots[Game.level].idxT] == Game.column - 1) {
            // On level 8 a type-3 pickup becomes a group: a type-3 cell, a type-100 cell, then
            // another type-3 cell two columns on.
            if (Game.level == 8 && Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT] == 3) {
               final int col = 2 + Game.leftObstacles + Game.randomInt(7 - Game.leftObstacles - Game.rightObstacles - 2);
               Game.tileData[col + 1][row] = (byte)(Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT] - 1 << 3);
               Game.tileData[col + 1][row] += 0;
               Game.tileTypes[col][row] = Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT];
               Game.tileTypes[col + 1][row] = 100;
               final int secondCol = col + 2;
               Game.tileData[secondCol + 1][row] = (byte)(Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT] - 1 << 3);
               Game.tileData[secondCol + 1][row] += 0;
               Game.tileTypes[secondCol][row] = Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT];
            }
            else {
               int col;
               if ((col = 2 + Game.leftObstacles + Game.randomInt(7 - Game.leftObstacles - Game.rightObstacles)) == 5) {
                  col = 4;
               }
               Game.tileData[col + 1][row] = (byte)(Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT] - 1 << 3);
               Game.tileData[col + 1][row] += 0;
               Game.tileTypes[col][row] = Game.levels.slots[Game.level].lengths[Game.levels.slots[Game.level].idxT];
            }
            ++Game.levels.slots[Game.level].idxT;
         }
         // notesB widens the left wall by one with frame-3 transition tiles and notesA narrows it
         // with frame-4 tiles, only one change per column. Reaching two blocked cells in total
         // cuts a running divider short.
         if (Game.leftObstacles < 2 && Game.levels.slots[Game.level].notesB[Game.levels.slots[Game.level].idxB] == Game.column) {
            ++Game.levels.slots[Game.level].idxB;
            ++Game.leftObstacles;
            setTile(Game.leftObstacles, row, 0, 3, 10);
            setTile(1 + Game.leftObstacles, row, 1, 3, 10);
            setTile(Game.leftObstacles, row + 1, 1, 2, 10);
            if (Game.leftObstacles + Game.rightObstacles >= 2 && Game.gapCounter > 0) {
               Game.gapCounter = 0;
               setTile(5, row, 8, 0, 10);
            }
         }
         else if (Game.leftObstacles > 0 && Game.levels.slots[Game.level].notesA[Game.levels.slots[Game.level].idxA] == Game.column) {
            ++Game.levels.slots[Game.level].idxA;
            --Game.leftObstacles;
            setTile(1 + Game.leftObstacles, row, 0, 4, 10);
            setTile(2 + Game.leftObstacles, row, 1, 4, 10);
            setTile(2 + Game.leftObstacles, row + 1, 1, 2, 10);
         }
         else {
            setTile(1 + Game.leftObstacles, row, 1, Game.randomInt(2), 10);
            if ((Game.levels.slots[Game.level].idxB <= 0 || Game.levels.slots[Game.level].notesB[Game.levels.slots[Game.level].idxB - 1] != Game.column + 1) && (Game.levels.slots[Game.level].idxA <= 0 || Game.levels.slots[Game.level].notesA[Game.levels.slots[Game.level].idxA - 1] != Game.column + 1)) {
               if (Game.level == 5 || Game.level == 8) {
                  setTile(1 + Game.leftObstacles, row + 1, 1, Game.randomInt(2), 10);
               }
               else {
                  setTile(1 + Game.leftObstacles, row + 1, 1, 1 + Game.randomInt(2), 10);
               }
            }
            else {
               setTile(1 + Game.leftObstacles, row + 1, 1, 2, 10);
            }
         }
         // Right side mirrors the left: notesD widens and notesC narrows, with the wall at cells 9
         // - count.
         if (Game.rightObstacles < 2 && Game.levels.slots[Game.level].notesD[Game.levels.slots[Game.level].idxD] == Game.column) {
            ++Game.levels.slots[Game.level].idxD;
            ++Game.rightObstacles;
            setTile(9 - Game.rightObstacles, row, 3, 3, 10);
            setTile(10 - Game.rightObstacles, row, 4, 3, 10);
            setTile(10 - Game.rightObstacles, row + 1, 3, 2, 10);
            if (Game.leftObstacles + Game.rightObstacles >= 2 && Game.gapCounter > 0) {
               Game.gapCounter = 0;
               setTile(5, row, 8, 0, 10);
            }
         }
         else if (Game.rightObstacles > 0 && Game.levels.slots[Game.level].notesC[Game.levels.slots[Game.level].idxC] == Game.column) {
            ++Game.levels.slots[Game.level].idxC;
            --Game.rightObstacles;
            setTile(8 - Game.rightObstacles, row, 3, 4, 10);
            setTile(9 - Game.rightObstacles, row, 4, 4, 10);
            setTile(8 - Game.rightObstacles, row + 1, 3, 2, 10);
         }
         else {
            setTile(9 - Game.rightObstacles, row, 3, Game.randomInt(2), 10);
            if ((Game.levels.slots[Game.level].idxD <= 0 || Game.levels.slots[Game.level].notesD[Game.levels.slots[Game.level].idxD - 1] != Game.column + 1) && (Game.levels.slots[Game.level].idxC <= 0 || Game.levels.slots[Game.level].notesC[Game.levels.slots[Game.level].idxC - 1] != Game.column + 1)) {
               if (Game.level == 5 || Game.level == 8) {
                  setTile(9 - Game.rightObstacles, row + 1, 3, Game.randomInt(2), 10);
               }
               else {
                  setTile(9 - Game.rightObstacles, row + 1, 3, 1 + Game.randomInt(2), 10);
               }
            }
            else {
               setTile(9 - Game.rightObstacles, row + 1, 3, 2, 10);
            }
         }
         --Game.column;
      }
   }

   /**
    * Per-frame road advance: once per 24 pixels it draws the next row pair into the strip just
    * off-screen, keeps score and the finish rule, then moves the sparks, scroll and tick and runs
    * the end sequence.
    */
   public static final void scrollLevel() {
      if (!Game.paused) {
         Game.tempIndex = Game.tick % 24;
         // At phase 12 the strip drawRow sits at y 132, below the 127-pixel view, just before it
         // wraps to the top. At speeds 2 and 1, tick can step over 12 (9, 11, 13), so 11 is
         // accepted as well.
         if (Game.tempIndex == 12 || (Game.state < 3 && Game.tempIndex == 11)) {
            // Group 4 runs a timer: after the fade has finished, every 4th column costs one time
            // unit, and reaching 0 loses the race.
            if (Game.fade == Game.fadeMin && Game.levels.slots[Game.level].group == 4 && (Game.column & 0x3) == 0x0) {
               if (Game.player.time > 0) {
                  --Game.player.time;
               }
               if (Game.player.time == 0) {
                  Game.levelWon = false;
                  Game.player.tilt = 0;
                  Game.state = 2;
                  animFrame = 1;
                  Game.frameBit0 = 1;
               }
            }
            // Score gains a point per column at speed 4 and per 4 columns at speed 3.
            if (Game.state == 4 || (Game.state == 3 && (Game.column & 0x3) == 0x0)) {
               ++Game.score;
            }
            Game.drawRow = 6 - Game.tick / 24 % 7;
            // Re-rolls slope, which only generateColumns uses; the drawn shifts come from
            // rowOffsets.
            if (Game.slope == 0 && Game.randomInt(7) == 0) {
               Game.slope = Game.randomInt(11) << 2;
               Game.slope -= 20;
            }
            Game.rowIndex = Game.column << 1;
            if (Game.column > 1) {
               --Game.column;
            }
            // Draws cells -1 to 11 (tileData columns 0 to 12) of both rows, at y 0 and 12 inside
            // the 24-pixel strip.
            for (int i = -1; i < 12; ++i) {
               Game.levelSprite.draw(Game.rowGraphics[Game.drawRow], i * 12 + Game.rowOffsets[Game.rowIndex], 0, Game.tileData[i + 1][Game.rowIndex] >> 3, Game.tileData[i + 1][Game.rowIndex] & 0x7);
               Game.levelSprite.draw(Game.rowGraphics[Game.drawRow], i * 12 + Game.rowOffsets[Game.rowIndex + 1], 12, Game.tileData[i + 1][Game.rowIndex + 1] >> 3, Game.tileData[i + 1][Game.rowIndex + 1] & 0x7);
            }
            // Cars spawned by updateMonsters use this as the road's left edge.
            Game.roadOffset = Game.rowOffsets[Game.rowIndex + 1];
            // Pickup cells (types 1 to 4) get a road tile, then their own graphic taken from
            // hudSprite.
            for (int j = 1; j < 10; ++j) {
               if (Game.tileTypes[j][Game.rowIndex] > 0 && Game.tileTypes[j][Game.rowIndex] <= 4) {
                  Game.levelSprite.draw(Game.rowGraphics[Game.drawRow], j * 12 + Game.rowOffsets[Game.rowIndex], 0, 0, 0);
                  Game.hudSprite.draw(Game.rowGraphics[Game.drawRow], j * 12 + Game.rowOffsets[Game.rowIndex], 0, Game.tileData[j + 1][Game.rowIndex] >> 3, Game.tileData[j + 1][Game.rowIndex] & 0x7);
               }
            }
            // Replays the narrowing schedules so the counts match the drawn rows. Only one change
            // is taken per column here.
            if (Game.leftObstacles < 2 && Game.levels.slots[Game.level].notesB[Game.levels.slots[Game.level].idxB] == Game.column) {
               ++Game.levels.slots[Game.level].idxB;
               ++Game.leftObstacles;
            }
            else if (Game.rightObstacles < 2 && Game.levels.slots[Game.level].notesD[Game.levels.slots[Game.level].idxD] == Game.column) {
               ++Game.levels.slots[Game.level].idxD;
               ++Game.rightObstacles;
            }
            else if (Game.leftObstacles > 0 && Game.levels.slots[Game.level].notesA[Game.levels.slots[Game.level].idxA] == Game.column) {
               ++Game.levels.slots[Game.level].idxA;
               --Game.leftObstacles;
            }
            else if (Game.rightObstacles > 0 && Game.levels.slots[Game.level].notesC[Game.levels.slots[Game.level].idxC] == Game.column) {
               ++Game.levels.slots[Game.level].idxC;
               --Game.rightObstacles;
            }
            // Reaching column 2 ends the race as won. Group 6 still needs 10 coins, and group 5
            // needs 10 coins and no boxes left.
            if (Game.column == 2 && (Game.state == 3 || Game.state == 4)) {
               Game.player.tilt = 0;
               Game.state = 2;
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[6], false);
               Game.levelWon = true;
               if (Game.levels.slots[Game.level].group == 6 && Game.player.coins < 10) {
                  Game.levelWon = false;
               }
               if (Game.levels.slots[Game.level].group == 5 && (Game.player.coins < 10 || Game.player.boxes > 0)) {
                  Game.levelWon = false;
               }
               animFrame = 1;
               Game.frameBit0 = 1;
            }
         }
         // Sparks fall with the road while driving. On the result screen they drift down, and also
         // right on frames where frameBit0 is 0, and they expire after 10 calls or below y 127.
         for (int k = 0; k < 16; ++k) {
            if (Game.particleActive[k]) {
               if (Game.state > 0) {
                  Game.particleY[k] += Game.state;
               }
               else {
                  ++Game.particleY[k];
                  if (Game.frameBit0 == 0) {
                     ++Game.particleX[k];
                  }
               }
               ++Game.particleAge[k];
               if (Game.particleAge[k] >= 10 || Game.particleY[k] > 127) {
                  Game.particleActive[k] = false;
               }
            }
         }
         Game.scroll -= Game.state;
         Game.tick += Game.state;
         // 24000 is a multiple of 24 and of 168, so the reset keeps tick's strip phases valid.
         if (Game.tick > 24000) {
            Game.tick = 0;
         }

         // End sequence: at animFrame 8, state 2 turns into 1 and the remaining fuel is added to
         // the score; a lost race may qualify for the table. At animFrame 15, state 1 turns into 0
         // and the win or loss jingle plays.
         if (Game.state == 2 && animFrame == 8) {
            Game.state = 1;
            Game.score += Game.player.fuel;
            if (!Game.levelWon && Game.score >= Game.highScores[4]) {
               Game.newHighScore = true;
            }
         }
         if (Game.state == 1 && animFrame == 15) {
            Game.state = 0;
            if (Game.levelWon) {
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[1], false);
            }
            else {
               Game.soundPlayer.play(Game.saveData[1], Game.sounds[2], false);
            }
         }
      }
   }

   /**
    * Applies a hit once per 25-frame cooldown: a point and one fuel unit, or four in group 2
    * (never below 0). Fuel under 2 sets lowFuel, and empty fuel ends the race as lost.
    */
   private static void takeDamage() {
      if (Game.player.hitCooldown == 0) {
         Game.soundPlayer.play(Game.saveData[1], Game.sounds[5], false);
         --Game.score;
         Game.player.hitCooldown = 25;
         if (Game.player.fuel > 0) {
            if (Game.levels.slots[Game.level].group == 2) {
               Game.player.fuel = Math.max(0, Game.player.fuel - 4);
            }
            else {
               --Game.player.fuel;
            }
         }
         if (Game.player.fuel < 2) {
            Game.player.lowFuel = true;
         }
         if (Game.player.fuel == 0) {
            Game.levelWon = false;
            Game.player.tilt = 0;
            Game.state = 2;
            animFrame = 1;
            Game.frameBit0 = 1;
         }
      }
   }

   /**
    * One call in 40 may move the car's target lane (speedY 0 to 3). A blocked right side sends
    * lanes 0 and 1 to 2, and a blocked left side sends 2 and 3 to 1. Otherwise lanes 0 and 1 swap
    * while the left side is open, and lanes 2 and 3 swap while the right side is open.
    */
   private static void steerMonster(final int index) {
      if (Game.randomInt(40) == 0) {
         if (Game.rightObstacles > 0 && Game.monsters[index].speedY < 2) {
            Game.monsters[index].speedY = 2;
         }
         else if (Game.leftObstacles > 0 && Game.monsters[index].speedY > 1) {
            Game.monsters[index].speedY = 1;
         }
         else if (Game.leftObstacles == 0 && Game.monsters[index].speedY == 0) {
            Game.monsters[index].speedY = 1;
         }
         else if (Game.leftObstacles == 0 && Game.monsters[index].speedY == 1) {
            Game.monsters[index].speedY = 0;
         }
         else if (Game.rightObstacles == 0 && Game.monsters[index].speedY == 2) {
            Game.monsters[index].speedY = 3;
         }
         else if (Game.rightObstacles == 0 && Game.monsters[index].speedY == 3) {
            Game.monsters[index].speedY = 2;
         }
      }
   }

   /**
    * Per-frame hazard and car logic: moves the falling hazard, spawns cars on the tempo, resolves
    * bumps with the player and between cars, steers cars toward lanes and moves them by their
    * speed.
    */
   public static final void updateMonsters() {
      if (!Game.paused) {
         // Net hazard motion is state + 1 pixels per frame while driving (4 at speed 3), and state
         // otherwise. It is freed past y 127.
         if (Game.fallY > -32) {
            Game.fallY += 3;
            if (Game.state > 2) {
               ++Game.fallY;
            }
            Game.fallY = Game.fallY - 3 + Game.state;
            if (Game.fallY > 127) {
               Game.fallY = -32;
            }
         }
         // Spawning runs only while driving and on ticks that are multiples of the level tempo,
         // and not in the last 16 columns.
         if (Game.tick % Game.levels.slots[Game.level].tempo == 0 && Game.state > 2) {
            // With no hazard active, 2 chances in 3 start one on a random side.
            if (Game.fallY == -32 && Game.column > 16 && Game.randomInt(3) < 2) {
               Game.fallY = -31;
               Game.fallSide = Game.randomInt(2);
            }
            nearestDistance = 100;
            for (int i = 0; i < 12; ++i) {
               if (Game.monsters[i].row == 2 && Game.nearestDistance > Game.monsters[i].y) {
                  Game.nearestDistance = Game.monsters[i].y;
               }
            }
            if (Game.nearestDistance > 10 && Game.column > 16) {
               int lane;
               // At least one side is unblocked. The car goes to the open side, by coin flip when
               // both are open, and lands either in an outer lane (x + 25 or + 91, target lane 0
               // or 3) or in an inner one (x + 44 or + 72, lane 1 or 2).
               if (Game.leftObstacles == 0 || Game.rightObstacles == 0) {
                  if (Game.randomInt(2) == 1) {
                     if ((Game.leftObstacles == 0 && Game.randomInt(2) == 0) || Game.rightObstacles != 0) {
                        lane = 0;
                     }
                     else {
                        lane = 1;
                     }
                     addMonster(Game.roadOffset + 2 + 23 + lane * 66, Game.levels.slots[Game.level].codes[Game.levels.slots[Game.level].mode], false, lane * 3);
                  }
                  else {
                     if ((Game.leftObstacles == 0 && Game.randomInt(2) == 0) || Game.rightObstacles != 0) {
                        lane = 0;
                     }
                     else {
                        lane = 1;
                     }
                     addMonster(Game.roadOffset + 2 + 42 + lane * 28, Game.levels.slots[Game.level].codes[Game.levels.slots[Game.level].mode], false, 1 + lane);
                  }
                  ++Game.levels.slots[Game.level].mode;
               }
               else if (Game.leftObstacles == 1 || Game.rightObstacles == 1) {
                  if ((Game.leftObstacles == 1 && Game.randomInt(2) == 0) || Game.rightObstacles != 1) {
                     lane = 0;
                  }
                  else {
                     lane = 1;
                  }
                  addMonster(Game.roadOffset + 2 + 39 + lane * 34, Game.levels.slots[Game.level].codes[Game.levels.slots[Game.level].mode], false, 1 + lane);
                  ++Game.levels.slots[Game.level].mode;
               }
               else if (Game.leftObstacles == 2 || Game.rightObstacles == 2) {
                  if ((Game.leftObstacles == 2 && Game.randomInt(2) == 0) || Game.rightObstacles != 2) {
                     lane = 0;
                  }
                  else {
                     lane = 1;
                  }
                  addMonster(Game.roadOffset + 2 + 43 + lane * 26, Game.levels.slots[Game.level].codes[Game.levels.slots[Game.level].mode], false, 1 + lane);
                  ++Game.levels.slots[Game.level].mode;
               }
               // codes are used in turn and wrap after count entries.
               if (Game.levels.slots[Game.level].mode == Game.levels.slots[Game.level].count) {
                  Game.levels.slots[Game.level].mode = 0;
               }
            }
         }
         for (int j = 0; j < 12; ++j) {
            if (Game.monsters[j].row > 0) {
               // In the last 14 columns, cars slower than 3 speed up by one each frame.
               if (Game.column < 14 && Game.monsters[j].frame < 3) {
                  ++Game.monsters[j].frame;
               }
               // Player touching a car's left side: the player is pushed 2 pixels left and the car
               // 1 pixel right. The next three tests handle the right side, the car's tail (player
               // pushed up, car down) and its front (player pushed down with phase reset, car
               // slowed and marked visible).
               if (Game.player.iconX > Game.monsters[j].x - 16 && Game.player.iconX < Game.monsters[j].x - 12 && Game.player.iconY > Game.monsters[j].y - 18 && Game.player.iconY < Game.monsters[j].y + Game.monsters[j].height && Game.state > 2) {
                  takeDamage();
                  Game.player.iconX -= 2;
                  ++Game.monsters[j].x;
                  spawnParticles(Game.player.iconX + 16, Game.player.iconY + 10);
               }
               if (Game.player.iconX > Game.monsters[j].x + 8 && Game.player.iconX < Game.monsters[j].x + 12 && Game.player.iconY > Game.monsters[j].y - 18 && Game.player.iconY < Game.monsters[j].y + Game.monsters[j].height && Game.state > 2) {
                  takeDamage();
                  Game.player.iconX += 2;
                  --Game.monsters[j].x;
                  spawnParticles(Game.player.iconX + 4, Game.player.iconY + 10);
               }
               if (Game.player.iconX > Game.monsters[j].x - 14 && Game.player.iconX < Game.monsters[j].x + 14 && Game.player.iconY > Game.monsters[j].y - 18 && Game.player.iconY < Game.monsters[j].y - 8 && Game.state > 2) {
                  takeDamage();
                  Game.player.iconY -= 2;
                  ++Game.monsters[j].y;
                  spawnParticles(Game.player.iconX + 10, Game.player.iconY + 16);
               }
               if (Game.player.iconX > Game.monsters[j].x - 14 && Game.player.iconX < Game.monsters[j].x + 14 && Game.player.iconY > Game.monsters[j].y + 8 && Game.player.iconY < Game.monsters[j].y + Game.monsters[j].height && Game.state > 2) {
                  takeDamage();
                  Game.player.iconY += 2;
                  Game.player.phase = 0;
                  --Game.monsters[j].y;
                  if (Game.monsters[j].row == 2 && Game.monsters[j].frame > 1) {
                     --Game.monsters[j].frame;
                  }
                  Game.monsters[j].visible = true;
                  spawnParticles(Game.player.iconX + 10, Game.player.iconY + 4);
               }
               // Car j nose-to-tail behind car k within 14 pixels sideways is pushed back 2 pixels
               // and slowed.
               for (int k = 0; k < 12; ++k) {
                  if (Game.monsters[k].row == 2 && j != k && Game.monsters[j].x > Game.monsters[k].x - 14 && Game.monsters[j].x < Game.monsters[k].x + 14 && Game.monsters[j].y > Game.monsters[k].y - Game.monsters[j].height && Game.monsters[j].y < Game.monsters[k].y - 8) {
                     Game.monsters[j].y -= 2;
                     if (Game.monsters[j].frame > 1) {
                        --Game.monsters[j].frame;
                     }
                  }
               }
               // On frames where frameBit1 is 0, a car within 40 pixels behind a faster one
               // matches its speed. One level with a neighbour within 22 pixels sideways speeds up
               // to at most 4, while the neighbour slows to no less than 2.
               if (Game.monsters[j].frame < 6 && Game.frameBit1 == 0) {
                  for (int l = 0; l < 12; ++l) {
                     if (Game.monsters[l].row == 2 && j != l) {
                        if (Game.monsters[j].x > Game.monsters[l].x - 14 && Game.monsters[j].x < Game.monsters[l].x + 14 && Game.monsters[j].y < Game.monsters[l].y + 40 && Game.monsters[j].y > Game.monsters[l].y && Game.monsters[j].frame < Game.monsters[l].frame) {
                           ++Game.monsters[j].frame;
                        }
                        if (Game.monsters[j].x > Game.monsters[l].x - 22 && Game.monsters[j].x < Game.monsters[l].x + 22 && Game.monsters[j].y >= Game.monsters[l].y && Game.monsters[j].y < Game.monsters[l].y + Game.monsters[l].height) {
                           if (Game.monsters[j].frame < 4) {
                              ++Game.monsters[j].frame;
                           }
                           if (Game.monsters[l].row == 2 && Game.monsters[l].frame > 2) {
                              --Game.monsters[l].frame;
                           }
                        }
                     }
                  }
               }
               // On frames where frameBit0 is 0, cars slower than 6 move 1 pixel toward the x of
               // their lane, which depends on how many cells each side is blocked. One left block
               // and one right block run per frame. A car already in place may get a new lane from
               // steerMonster.
               if (Game.monsters[j].frame < 6 && Game.frameBit0 == 0) {
                  final int row = 4 + (Game.scroll + Game.monsters[j].y) / 12;
                  if (Game.leftObstacles == 0) {
                     if (Game.monsters[j].speedY == 0 && Game.monsters[j].x > Game.rowOffsets[row] + 2 + 23) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].speedY == 1 && Game.monsters[j].x < Game.rowOffsets[row] + 2 + 42) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 42 && Game.monsters[j].x >= Game.rowOffsets[row] + 2 + 39) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 23) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 43 && Game.monsters[j].x <= Game.rowOffsets[row] + 2 + 56) {
                        --Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
                  if (Game.rightObstacles == 0) {
                     if (Game.monsters[j].speedY == 2 && Game.monsters[j].x > Game.rowOffsets[row] + 2 + 70) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].speedY == 3 && Game.monsters[j].x < Game.rowOffsets[row] + 2 + 89) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 70 && Game.monsters[j].x <= Game.rowOffsets[row] + 2 + 73) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 89) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 69 && Game.monsters[j].x >= Game.rowOffsets[row] + 2 + 56) {
                        ++Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
                  if (Game.leftObstacles == 1) {
                     if (Game.monsters[j].speedY < 2 && Game.monsters[j].x > Game.rowOffsets[row] + 2 + 39) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 39) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 43 && Game.monsters[j].x <= Game.rowOffsets[row] + 2 + 56) {
                        --Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
                  if (Game.rightObstacles == 1) {
                     if (Game.monsters[j].speedY > 1 && Game.monsters[j].x < Game.rowOffsets[row] + 2 + 73) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 73) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 69 && Game.monsters[j].x >= Game.rowOffsets[row] + 2 + 56) {
                        ++Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
                  if (Game.leftObstacles == 2) {
                     if (Game.monsters[j].speedY < 2 && Game.monsters[j].x > Game.rowOffsets[row] + 2 + 43) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 43) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 43 && Game.monsters[j].x <= Game.rowOffsets[row] + 2 + 56) {
                        --Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
                  if (Game.rightObstacles == 2) {
                     if (Game.monsters[j].speedY > 1 && Game.monsters[j].x < Game.rowOffsets[row] + 2 + 69) {
                        ++Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x > Game.rowOffsets[row] + 2 + 69) {
                        --Game.monsters[j].x;
                     }
                     else if (Game.monsters[j].x < Game.rowOffsets[row] + 2 + 69 && Game.monsters[j].x >= Game.rowOffsets[row] + 2 + 56) {
                        ++Game.monsters[j].x;
                     }
                     else {
                        steerMonster(j);
                     }
                  }
               }
               // Frame is the vertical speed: negative values move up and positive values down, by
               // |frame| / 2 pixels plus a pixel on frames where frameBit0 is 0 for odd values.
               // Frame 6 moves 3 pixels and frame 7 moves 4.
               if (Game.monsters[j].frame == -1 && Game.frameBit0 == 0) {
                  --Game.monsters[j].y;
               }
               if (Game.monsters[j].frame == -2) {
                  --Game.monsters[j].y;
               }
               if (Game.monsters[j].frame == -3) {
                  --Game.monsters[j].y;
                  if (Game.frameBit0 == 0) {
                     --Game.monsters[j].y;
                  }
               }
               if (Game.monsters[j].frame == -4) {
                  Game.monsters[j].y -= 2;
               }
               if (Game.monsters[j].frame == -5) {
                  Game.monsters[j].y -= 2;
                  if (Game.frameBit0 == 0) {
                     --Game.monsters[j].y;
                  }
               }
               if (Game.monsters[j].frame == -6) {
                  Game.monsters[j].y -= 3;
               }
               if (Game.monsters[j].frame == 1 && Game.frameBit0 == 0) {
                  ++Game.monsters[j].y;
               }
               if (Game.monsters[j].frame == 2) {
                  ++Game.monsters[j].y;
               }
               if (Game.monsters[j].frame == 3) {
                  ++Game.monsters[j].y;
                  if (Game.frameBit0 == 0) {
                     ++Game.monsters[j].y;
                  }
               }
               if (Game.monsters[j].frame == 4) {
                  Game.monsters[j].y += 2;
               }
               if (Game.monsters[j].frame == 5) {
                  Game.monsters[j].y += 2;
                  if (Game.frameBit0 == 0) {
                     ++Game.monsters[j].y;
                  }
               }
               if (Game.monsters[j].frame == 6) {
                  Game.monsters[j].y += 3;
               }
               if (Game.monsters[j].frame == 7) {
                  Game.monsters[j].y += 4;
               }
               // Compensates for scrolling, so at speed 3 the net motion is the car's own speed.
               Game.monsters[j].y = Game.monsters[j].y - 3 + Game.state;
               // Cars leaving the 128-pixel band or rising above -22 free their slot.
               if (Game.monsters[j].y > 128 || Game.monsters[j].y < -22) {
                  Game.monsters[j].row = 0;
               }
               // A visible car emits a spark every 5 frames, with speedX counting down the
               // interval.
               if (Game.monsters[j].visible && Game.monsters[j].speedX == 0) {
                  addSpark(Game.monsters[j].x + 4, Game.monsters[j].y + 11, 0);
                  Game.monsters[j].speedX = 4;
               }
               if (Game.monsters[j].speedX > 0) {
                  --Game.monsters[j].speedX;
               }
               if (Game.monsters[j].row == 1 && Game.monsters[j].frame < 6 && Game.frameBit0 == 0) {
                  ++Game.monsters[j].frame;
               }
            }
         }
         if (BoxSprite.counter > 0) {
            BoxSprite.counter--;
         }
      }
   }

   /**
    * Draws the menu image, the logo and six rows of entries, inverting the selected row. Row 2
    * shows the sound-on label texts[7] instead of its normal label while sound is enabled.
    */
   public static final void paintMenu(final Graphics graphics) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, 128, 127);
      graphics.drawImage(Game.background, 0, 0, 0);
      graphics.drawImage(Game.logo, 128 - (128 - Game.background.getWidth() - Game.logo.getHeight() >> 1), 63, Graphics.VCENTER | Graphics.RIGHT);
      final int width = Game.background.getWidth();
      for (int i = 0; i < Game.visibleRows; ++i) {
         int color = 0;
         if (Game.menuSelection == i + Game.menuScroll) {
            graphics.setColor(0);
            graphics.fillRect(width, 24 + i * lineHeight, 128 - width, lineHeight);
            color = 16777215;
         }
         if (i + Game.menuScroll == 2 && Game.saveData[1] == 1) {
            drawText(width + 5, 25 + i * lineHeight, Game.texts[7], 0, Game.texts[7].length, color, graphics);
         }
         else {
            drawText(width + 5, 25 + i * lineHeight, Game.texts[1 + i + Game.menuScroll], 0, Game.texts[1 + i + Game.menuScroll].length, color, graphics);
         }
      }
   }

   /**
    * Draws the race back to front: road strips, debris, cars, exhaust, player, sparks, hazard,
    * HUD, then overlays for the result, pause or leave screens, and finally the corner logo.
    */
   public static final void paintGame(final Graphics graphics) {
      for (int i = 0; i < 7; ++i) {
         // Strip i sits at y -24 + (tick + 24i) % 168. At tick 0, strip 0 is at -24 and strip 6 at
         // 120. As tick grows they slide down and each wraps to the top after leaving the view.
         graphics.drawImage(Game.rowImages[i], 0, -24 + (Game.tick + i * 24) % 168, 0);
      }
      for (int j = 0; j < 44; ++j) {
         if (Game.particles[j].visible) {
            Game.particles[j].render(graphics);
         }
      }
      for (int k = 0; k < 12; ++k) {
         if (Game.monsters[k].row > 0) {
            Game.monsters[k].draw(graphics);
         }
      }
      // While up is held, the exhaust frame index climbs and then cycles 2 and 3; after release it
      // counts down to 0, when nothing is drawn.
      if (!Game.paused && Game.keyUp) {
         if (Game.frameBit0 == 0 || Game.player.index < 2) {
            ++Game.player.index;
         }
         if (Game.player.index == 4) {
            Game.player.index = 2;
         }
      }
      else if (Game.player.index > 0) {
         --Game.player.index;
      }
      if (Game.player.index > 0 && Game.state > 2) {
         Game.hudSprite.draw(graphics, Game.player.iconX + 6 - Game.player.tilt, Game.player.iconY + 19, Game.player.index - 1, 1);
      }
      if (!Game.paused && Game.keyLeft && !Game.keyRight) {
         Game.player.tilt = 0;
      }
      else if (!Game.paused && Game.keyRight && !Game.keyLeft) {
         Game.player.tilt = 2;
      }
      else {
         Game.player.tilt = 1;
      }
      Game.player.drawIcon(graphics);
      // Each spark is clipped to 8x8. Age / 2 picks the 8-pixel frame, for example age 5 gives a
      // 16-pixel shift, within the type block chosen by particleOffset.
      for (int l = 0; l < 16; ++l) {
         if (Game.particleActive[l]) {
            graphics.setClip(Game.particleX[l], Game.particleY[l], 8, 8);
            graphics.drawImage(Game.sparkImage, Game.particleX[l] - (Game.particleAge[l] / 2 << 3) - Game.particleOffset[l], Game.particleY[l], 0);
         }
      }
      if (Game.fallY > -32) {
         graphics.setClip(0, 0, 128, 127);
         if (Game.fallSide == 0) {
            graphics.drawImage(Game.hazardImage, 0, Game.fallY, 0);
         }
         else {
            graphics.drawImage(Game.hazardImage, 128, Game.fallY, Graphics.TOP | Graphics.RIGHT);
         }
      }
      graphics.setClip(0, 0, 128, 127);
      // Fuel is always shown. The timer, boxes and coins appear only for groups 4, 5 and 6.
      paintHud(graphics, 1);
      if (Game.levels.slots[Game.level].group == 4) {
         paintHud(graphics, 2);
      }
      if (Game.levels.slots[Game.level].group == 5) {
         paintHud(graphics, 3);
      }
      if (Game.levels.slots[Game.level].group == 6) {
         paintHud(graphics, 4);
      }
      graphics.setClip(0, 0, 128, 127);
      // The result screen covers the race, showing the score with a trailing "0" and texts[27] or
      // [28] for a win or a loss, plus the name line when a high score is pending.
      if (Game.state < 2) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 128, 127);
         final StringBuffer sb = new StringBuffer();
         sb.append(Game.texts[4]);
         sb.append(": ");
         sb.append(Game.score);
         sb.append("0");
         final char[] chars = sb.toString().toCharArray();
         drawText(128 - measureChars(chars, 0, chars.length) >> 1, 63 - lineHeight * 2, chars, 0, chars.length, 0, graphics);
         if (Game.levelWon) {
            drawText(128 - measureChars(Game.texts[27], 0, Game.texts[27].length) >> 1, 63, Game.texts[27], 0, Game.texts[27].length, 0, graphics);
         }
         else {
            drawText(128 - measureChars(Game.texts[28], 0, Game.texts[28].length) >> 1, 63, Game.texts[28], 0, Game.texts[28].length, 0, graphics);
         }
         if (Game.newHighScore) {
            paintName(63 + lineHeight * 2, graphics);
         }
      }
      if (Game.paused && !Game.askingLeave) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 128, 127);
         drawText(128 - measureChars(Game.texts[23], 0, Game.texts[23].length) >> 1, 63, Game.texts[23], 0, Game.texts[23].length, 0, graphics);
      }
      else if (Game.askingLeave) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 128, 127);
         drawText(128 - measureChars(Game.texts[26], 0, Game.texts[26].length) >> 1, 63, Game.texts[26], 0, Game.texts[26].length, 0, graphics);
         drawText(3, 127 - lineHeight, Game.texts[24], 0, Game.texts[24].length, 14483456, graphics);
         drawText(126 - measureChars(Game.texts[25], 0, Game.texts[25].length), 127 - lineHeight, Game.texts[25], 0, Game.texts[25].length, 14483456, graphics);
      }
      graphics.setClip(0, 0, 128, 127);
      graphics.drawImage(Game.logo, 128, 0, Graphics.TOP | Graphics.RIGHT);
   }

   /**
    * Draws one HUD part through clip windows. Part 1 is the fuel bar (clip width fuel × 3, so fuel
    * 8 fills 24 of the 25 interior pixels), and part 2 is the time bar (clip width time, at most
    * 24). Part 3 shows the box count, and parts 3 and 4 show coins.
    */
   private static void paintHud(final Graphics graphics, final int part) {
      if (part == 1) {
         graphics.setColor(16777215);
         graphics.drawRect(9, 115, 27, 7);
         graphics.setColor(0);
         graphics.drawRect(10, 116, 25, 5);
         graphics.setClip(11, 117, Game.player.fuel * 3, 4);
         // The image is placed 24 pixels above the clip, so only its band at y 24 shows through.
         graphics.drawImage(Game.hudSprite.image, 11, 93, 0);
         graphics.setClip(1, 105, 17, 21);
         graphics.drawImage(Game.cornerIcon, 1, 105, 0);
      }
      else if (part == 2) {
         graphics.setColor(16777215);
         graphics.drawRect(86, 116, 27, 7);
         graphics.setColor(0);
         graphics.drawRect(87, 117, 25, 5);
         graphics.setClip(88, 118, Game.player.time, 4);
         graphics.drawImage(Game.hudSprite.image, 88, 94, 0);
         graphics.setClip(111, 107, 16, 19);
         graphics.drawImage(Game.cornerIcon, 111, 86, 0);
      }
      else if (part == 3) {
         graphics.setClip(98, 97, 18, 13);
         graphics.drawImage(Game.cornerIcon, 98, 57, 0);
         graphics.setClip(116, 95, 11, 16);
         // The digit strip is 11 pixels per cell. Shifting it by 11 × boxes shows cell `boxes`,
         // for example 3 shows the cell at x 33.
         graphics.drawImage(Game.digitsImage, 116 - 11 * Game.player.boxes, 95, 0);
      }
      if (part == 3 || part == 4) {
         // Coins of 10 or more show strip cell 1 (x 11) as the tens digit, and the ones digit
         // follows. The three fixed cells after it are at strip x 110, 11 and 0.
         if (Game.player.coins > 9) {
            graphics.setClip(80, 111, 11, 16);
            graphics.drawImage(Game.digitsImage, 69, 111, 0);
         }
         graphics.setClip(90, 111, 11, 16);
         graphics.drawImage(Game.digitsImage, 90 - 11 * (Game.player.coins % 10), 111, 0);
         graphics.setClip(100, 111, 8, 16);
         graphics.drawImage(Game.digitsImage, -10, 111, 0);
         graphics.setClip(106, 111, 11, 16);
         graphics.drawImage(Game.digitsImage, 95, 111, 0);
         graphics.setClip(116, 111, 11, 16);
         graphics.drawImage(Game.digitsImage, 116, 111, 0);
      }
      graphics.setClip(0, 0, 128, 127);
   }

   /**
    * For nextScreen -19 to -17 only the centred image is shown. Otherwise texts[22] is drawn with
    * a scrollbar, and a pending name entry appears above the list.
    */
   public static final void paintScrollList(final Graphics graphics) {
      if (Game.nextScreen > -20 && Game.nextScreen < -16) {
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, 128, 127);
         graphics.drawImage(Game.background, 128 - Game.background.getWidth() >> 1, 127 - Game.background.getHeight() >> 1, 0);
      }
      else {
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, 128, 127);
         graphics.drawImage(Game.background, 2, 2, 0);
         for (int i = 0; i < Game.visibleLines; ++i) {
            drawWrappedLine(graphics, 2, Game.listY + 1 + i * lineHeight, 0, Game.texts[22], Game.lineInfo, i + Game.scrollOffset, 0);
         }
         if (Game.lineInfo[0] > Game.visibleLines) {
            graphics.setColor(160, 160, 160);
            graphics.fillRect(125, Game.listY, 3, Game.visibleLines * lineHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(125, Game.listY + Game.scrollOffset * Game.scrollStep, 3, Game.visibleLines * Game.scrollStep + Game.scrollRemainder);
         }
         if (Game.newHighScore) {
            paintName(Game.listY - lineHeight - 2, graphics);
         }
      }
   }

   /**
    * Each row is the rank followed by the score padded to four digits and a "0". For example, rank
    * 1 with 42 gives "100420", followed by the four stored name bytes.
    */
   public static final void paintHighScores(final Graphics graphics) {
      graphics.setColor(255, 255, 255);
      graphics.fillRect(0, 0, 128, 127);
      graphics.drawImage(Game.background, 0, 0, 0);
      graphics.drawImage(Game.logo, 128 - (128 - Game.background.getWidth() - Game.logo.getHeight() >> 1), 63, Graphics.VCENTER | Graphics.RIGHT);
      final int left = Game.background.getWidth() - 1;
      for (int i = 0; i < 5; ++i) {
         String s = "";
         if (Game.highScores[i] < 1000) {
            s += "0";
         }
         if (Game.highScores[i] < 100) {
            s += "0";
         }
         if (Game.highScores[i] < 10) {
            s += "0";
         }
         final StringBuffer sb = new StringBuffer();
         sb.append(i + 1);
         sb.append(s);
         sb.append(Game.highScores[i]);
         sb.append("0  ");
         sb.append((char)Game.saveData[7 + i * 6]);
         sb.append((char)Game.saveData[8 + i * 6]);
         sb.append((char)Game.saveData[9 + i * 6]);
         sb.append((char)Game.saveData[10 + i * 6]);
         final char[] chars = sb.toString().toCharArray();
         drawText(left + 5, 24 + i * lineHeight, chars, 0, chars.length, 0, graphics);
      }
      // The upload results (2 or 9) are shown for one frame and then set to -1. From -1 the
      // default label returns, and updateScoreTable will not start another upload.
      if (Game.sendState == 3) {
         drawText(3, 127 - lineHeight, Game.texts[9], 0, Game.texts[9].length, 14483456, graphics);
      }
      else if (Game.sendState == 2) {
         drawText(3, 127 - lineHeight, Game.texts[10], 0, Game.texts[10].length, 14483456, graphics);
         Game.sendState = -1;
      }
      else if (Game.sendState == 9) {
         drawText(3, 127 - lineHeight, Game.texts[11], 0, Game.texts[11].length, 14483456, graphics);
         Game.sendState = -1;
      }
      else {
         drawText(3, 127 - lineHeight, Game.texts[12], 0, Game.texts[12].length, 14483456, graphics);
      }
      drawText(126 - measureChars(Game.texts[13], 0, Game.texts[13].length), 127 - lineHeight, Game.texts[13], 0, Game.texts[13].length, 14483456, graphics);
   }

   /**
    * Repaints only when needsRedraw is set. The text is centred within its widest line, to the
    * right of the menu image, with a scrollbar when it is longer than the view.
    */
   public static final void paintHelp(final Graphics graphics) {
      if (needsRedraw) {
         final int left = Game.background.getWidth() + 4;
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, 128, 127);
         graphics.drawImage(Game.background, 0, 0, 0);
         graphics.drawImage(Game.logo, 128 - (128 - Game.background.getWidth() - Game.logo.getHeight() >> 1), 63, Graphics.VCENTER | Graphics.RIGHT);
         for (int i = 0; i < Game.visibleLines; ++i) {
            drawWrappedLine(graphics, left, 25 + i * lineHeight, 1, Game.texts[30], Game.lineInfo, i + Game.scrollOffset, 0);
         }
         if (Game.lineInfo[0] > Game.visibleLines) {
            graphics.setColor(160, 160, 160);
            graphics.fillRect(125, 24, 3, Game.visibleLines * lineHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(125, 24 + Game.scrollOffset * Game.scrollStep, 3, Game.visibleLines * Game.scrollStep + Game.scrollRemainder);
         }
         needsRedraw = false;
      }
   }

   // The letter under the cursor blinks as a dash.
   private static void paintName(final int y, final Graphics graphics) {
      // The dash shows while (animFrame >> 1) % 3 == 0, which is 2 frames out of every 6. The four
      // letters overwrite the last four chars of texts[29] in place, so that text must end with
      // four placeholder chars.
      if (Game.nameCursor == 0 && (Game.animFrame >> 1) % 3 == 0) {
         Game.texts[29][Game.texts[29].length - 4] = '-';
         Game.texts[29][Game.texts[29].length - 3] = (char)Drawable.letters[Game.nameLetters[1]];
         Game.texts[29][Game.texts[29].length - 2] = (char)Drawable.letters[Game.nameLetters[2]];
         Game.texts[29][Game.texts[29].length - 1] = (char)Drawable.letters[Game.nameLetters[3]];
      }
      else if (Game.nameCursor == 1 && (Game.animFrame >> 1) % 3 == 0) {
         Game.texts[29][Game.texts[29].length - 4] = (char)Drawable.letters[Game.nameLetters[0]];
         Game.texts[29][Game.texts[29].length - 3] = '-';
         Game.texts[29][Game.texts[29].length - 2] = (char)Drawable.letters[Game.nameLetters[2]];
         Game.texts[29][Game.texts[29].length - 1] = (char)Drawable.letters[Game.nameLetters[3]];
      }
      else if (Game.nameCursor == 2 && (Game.animFrame >> 1) % 3 == 0) {
         Game.texts[29][Game.texts[29].length - 4] = (char)Drawable.letters[Game.nameLetters[0]];
         Game.texts[29][Game.texts[29].length - 3] = (char)Drawable.letters[Game.nameLetters[1]];
         Game.texts[29][Game.texts[29].length - 2] = '-';
         Game.texts[29][Game.texts[29].length - 1] = (char)Drawable.letters[Game.nameLetters[3]];
      }
      else if (Game.nameCursor == 3 && (Game.animFrame >> 1) % 3 == 0) {
         Game.texts[29][Game.texts[29].length - 4] = (char)Drawable.letters[Game.nameLetters[0]];
         Game.texts[29][Game.texts[29].length - 3] = (char)Drawable.letters[Game.nameLetters[1]];
         Game.texts[29][Game.texts[29].length - 2] = (char)Drawable.letters[Game.nameLetters[2]];
         Game.texts[29][Game.texts[29].length - 1] = '-';
      }
      else {
         Game.texts[29][Game.texts[29].length - 4] = (char)Drawable.letters[Game.nameLetters[0]];
         Game.texts[29][Game.texts[29].length - 3] = (char)Drawable.letters[Game.nameLetters[1]];
         Game.texts[29][Game.texts[29].length - 2] = (char)Drawable.letters[Game.nameLetters[2]];
         Game.texts[29][Game.texts[29].length - 1] = (char)Drawable.letters[Game.nameLetters[3]];
      }
      drawText(centerX(Game.texts[29]), y, Game.texts[29], 0, Game.texts[29].length, 0, graphics);
   }

   /**
    * Text is redrawn only when needsRedraw is set, but the scrollbar is drawn every call. The
    * story text is texts[13 + level + levelOffset].
    */
   public static final void paintStory(final Graphics graphics) {
      if (needsRedraw) {
         graphics.setColor(255, 255, 255);
         graphics.fillRect(0, 0, 128, 127);
         graphics.drawImage(Game.background, 2, 2, 0);
         for (int i = 0; i < Game.visibleLines; ++i) {
            drawWrappedLine(graphics, 2, Game.listY + 1 + i * lineHeight, 0, Game.texts[13 + level + Game.levelOffset], Game.lineInfo, i + Game.scrollOffset, 0);
         }
         needsRedraw = false;
      }
      if (Game.lineInfo[0] > Game.visibleLines) {
         graphics.setColor(160, 160, 160);
         graphics.fillRect(125, Game.listY, 3, Game.visibleLines * lineHeight);
         graphics.setColor(0, 0, 0);
         graphics.fillRect(125, Game.listY + Game.scrollOffset * Game.scrollStep, 3, Game.visibleLines * Game.scrollStep + Game.scrollRemainder);
      }
   }

   /**
    * Each call grows white bars from the top and bottom by fadeStep, with a black edge line while
    * they are still apart (fade < 63). For example, fade 30 covers y 0..30 and 97..127. Once fade
    * reaches fadeMax it returns true and, if asked, shows texts[0] centred; from fadeMin that
    * takes ten calls.
    */
   public static final boolean fadeIn(final Graphics graphics, final boolean showText) {
      graphics.setClip(0, 0, 128, 127);
      if (Game.fade >= Game.fadeMax) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 128, 127);
      }
      else if (Game.fade > 0) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 127 - Game.fade, 128, Game.fade);
         graphics.fillRect(0, 0, 128, Game.fade);
         graphics.setColor(0);
         if (Game.fade < 63) {
            graphics.drawLine(0, Game.fade, 128, Game.fade);
            graphics.drawLine(0, 127 - Game.fade, 128, 127 - Game.fade);
         }
      }
      if (Game.fade < Game.fadeMax) {
         Game.fade += Game.fadeStep;
      }
      if (Game.fade >= Game.fadeMax) {
         if (showText) {
            drawText(centerX(Game.texts[0]), 59, Game.texts[0], 0, Game.texts[0].length, 0, graphics);
         }
         return true;
      }
      return false;
   }

   /**
    * Same bars as fadeIn, shrinking by fadeStep each call. It returns true once fade is at or
    * below fadeMin, ten calls down from fadeMax.
    */
   public static final boolean fadeOut(final Graphics graphics) {
      graphics.setClip(0, 0, 128, 127);
      if (Game.fade >= Game.fadeMax) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 0, 128, 127);
      }
      else if (Game.fade > 0) {
         graphics.setColor(16777215);
         graphics.fillRect(0, 127 - Game.fade, 128, Game.fade);
         graphics.fillRect(0, 0, 128, Game.fade);
         graphics.setColor(0);
         if (Game.fade < 63) {
            graphics.drawLine(0, Game.fade, 128, Game.fade);
            graphics.drawLine(0, 127 - Game.fade, 128, 127 - Game.fade);
         }
      }
      if (Game.fade > Game.fadeMin) {
         Game.fade -= Game.fadeStep;
      }
      if (Game.fade <= Game.fadeMin) {
         return true;
      }
      return false;
   }
}
