/*
 * Runs the game loop on its own thread and routes every frame through the screen state machine in
 * paint. run advances the shared frame counter, asks for a repaint, waits for paint to finish and
 * then pads the pass to at least 80 ms. paint reads Game.nextScreen and calls the matching update,
 * paint and fade steps in Game, and many cases advance nextScreen once a fade reports done. Key
 * presses and the two soft-key commands set static flags in Game that keyReleased clears; start
 * must run before any frame is drawn, and stop ends the loop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas
        extends Canvas
        implements Runnable, Drawable, CommandListener
{
    /**
     * Re-entry guard: paint returns at once while an earlier paint call is still inside the state
     * machine.
     */
    public static boolean painting = false;
    public static LodeMIDlet midlet;
    public static Display display;
    /**
     * Loop ownership token: run keeps going only while this field still holds its own thread, so
     * stop ends it by clearing the field; volatile lets the loop see that change.
     */
    public volatile Thread thread = null;
    public Game game;

    public GameCanvas(LodeMIDlet midlet, Display display)
    {
        GameCanvas.midlet = midlet;
        GameCanvas.display = display;
        this.game = new Game();

        // Begins at -21, the start screen drawn by the first case in paint.
        Game.nextScreen = -21;
    }

    public final void commandAction(Command cmd, Displayable displayable)
    {
        // Soft-key commands are fed through keyPressed as codes -6 and -7, which set keyFire and
        // keyBack.
        if (cmd == commandSelect) {
            keyPressed(-6);
        }
        if (cmd == commandBack) {
            keyPressed(-7);
        }
    }

    public final synchronized void start()
    {
        // Synchronized and guarded by thread == null, so a repeated startApp adds no second
        // command set or loop thread.
        if (this.thread == null)
        {
            addCommand(commandSelect);
            addCommand(commandBack);
            setCommandListener(this);
            // Keeps asking the display for this canvas until it reports it current, before the
            // loop thread starts.
            while (display.getCurrent() != this) {
                display.setCurrent(this);
            }
            this.thread = new Thread(this);
            this.thread.start();
        }
    }

    public final synchronized void stop()
    {
        // Clearing the field makes run exit after its current pass; a pending wait(500) is not
        // notified, so that can take up to half a second.
        this.thread = null;
        System.gc();
    }

    public final void run()
    {
        Thread thisThread = Thread.currentThread();
        while (thisThread == this.thread)
        {
            long start = System.currentTimeMillis();

            Display disp = Display.getDisplay(midlet);
            Displayable cur = disp.getCurrent();
            // Frames advance only while this canvas is current and shown; otherwise the thread
            // idles in 500 ms waits, so game time stops while it is hidden.
            if ((cur == this) && (cur.isShown()))
            {
                tick();

                repaint();
                // serviceRepaints blocks until the requested paint has run, so the pass is timed
                // after this tick's paint finishes.
                serviceRepaints();
            }
            else
            {
                try
                {
                    synchronized (this)
                    {
                        wait(500L);
                    }
                }
                catch (InterruptedException ie) {}
            }
            // Pads each pass to 80 ms: a 30 ms pass waits 50 ms, about 12.5 passes per second; a
            // pass already at or over 80 ms only yields.
            long elapsed = System.currentTimeMillis() - start;
            if (elapsed < 80L) {
                try
                {
                    synchronized (this)
                    {
                        wait(80L - elapsed);
                    }
                }
                catch (InterruptedException ie) {}
            } else {
                Thread.yield();
            }
        }
    }

    private void tick()
    {
        Game.animFrame += 1;
        // The wrap lands on 100 rather than 0 once the counter passes 20000.
        if (Game.animFrame > 20000) {
            Game.animFrame = 100;
        }
        // frameBit0 alternates 0 and 1 every frame, and frameBit1 is 0 or 2, changing every two
        // frames; animFrame 6 gives 0 and 2.
        Game.frameBit0 = (Game.animFrame & 0x1);
        Game.frameBit1 = (Game.animFrame & 0x2);
    }

    public final void keyPressed(int code)
    {
        int action = 0;
        try
        {
            // getGameAction throws for codes that are not valid keys, leaving action 0 so only the
            // raw-code switch below applies.
            action = getGameAction(code);
        }
        catch (Exception e) {}
        // Game actions come first, so any key the device maps to a direction sets that flag and
        // returns before the raw codes are checked.
        switch (action)
        {
            case UP:
                Game.keyUp = true;
                return;
            case LEFT:
                Game.keyLeft = true;
                return;
            case RIGHT:
                Game.keyRight = true;
                return;
            case DOWN:
                Game.keyDown = true;
                return;
        }
        // Raw codes 1, 2, 5 and 6 set the same flags as UP, LEFT, RIGHT and DOWN; -5 and KEY_NUM5
        // confirm, -6 fires, -7 and -8 both set keyBack, and KEY_STAR pauses.
        switch (code)
        {
            case -5:
                Game.keyConfirm = true;
                return;
            case 1:
                Game.keyUp = true;
                return;
            case 2:
                Game.keyLeft = true;
                return;
            case 5:
                Game.keyRight = true;
                return;
            case 6:
                Game.keyDown = true;
                return;
            case -6:
                Game.keyFire = true;
                return;
            case -8:
                Game.keyBack = true;
                return;
            case -7:
                Game.keyBack = true;
                return;
            case KEY_STAR:
                Game.keyPause = true;
                return;
            case KEY_NUM2:
                Game.keyUp = true;
                return;
            case KEY_NUM4:
                Game.keyLeft = true;
                return;
            case KEY_NUM5:
                Game.keyConfirm = true;
                return;
            case KEY_NUM6:
                Game.keyRight = true;
                return;
            case KEY_NUM8:
                Game.keyDown = true;
                return;
        }
    }

    public final void keyReleased(int code)
    {
        // Any release clears every flag, so holding two keys and releasing one drops both.
        Game.keyFire = false;
        Game.keyBack = false;
        Game.keyConfirm = false;
        Game.keyUp = false;
        Game.keyDown = false;
        Game.keyLeft = false;
        Game.keyRight = false;
        Game.keyPause = false;
    }

    public final void paint(Graphics g)
    {
        if (painting) {
            return;
        }
        painting = true;
        // Screen state machine driven by Game.nextScreen
        switch (Game.nextScreen)
        {
            // Start screen: a white (0xFFFFFF) 128x127 fill, text 31 centred at y 63, and texts 24
            // and 25 in the bottom corners, the right one ending at x 126; this case never changes
            // nextScreen.
            case -21:
                g.setColor(16777215);
                g.fillRect(0, 0, 128, 127);

                char[] verText = Game.texts[31];
                Game.drawText(Game.centerX(verText), 63, verText, 0, verText.length, 0, g);

                int hintColor = 14483456;
                char[] hint1 = Game.texts[24];
                Game.drawText(2, 127 - Game.lineHeight, hint1, 0, hint1.length, hintColor, g);
                char[] hint2 = Game.texts[25];
                int hint2W = Game.measureChars(hint2, 0, hint2.length);
                Game.drawText(126 - hint2W, 127 - Game.lineHeight, hint2, 0, hint2.length, hintColor, g);

                Game.updateSoundQuestion();
                break;
            case -20:
                // Resets animFrame, loads /l.png and plays sounds[1] once, since SoundManager.play
                // only sounds when saveData[1] is 1; then moves to -19.
                Game.animFrame = 0;
                // Dropping the old background before createImage lets it be collected before the
                // new image is allocated; later cases repeat this order.
                Game.background = null;
                Game.background = LodeMIDlet.createImage("/l.png");
                Game.nextScreen = -19;

                Game.soundPlayer.play(Game.saveData[1], Game.sounds[1], false);
                break;
            case -19:
                // Shows the scroll list under Game.fadeOut; when that returns true, goes to -18
                // with animFrame reset.
                Game.paintScrollList(g);
                if (Game.fadeOut(g))
                {
                    Game.nextScreen = -18;
                    Game.animFrame = 0;
                }
                break;
            case -18:
                Game.paintScrollList(g);
                Game.updateScrollList();
                break;
            // -17 fades the list in and then hands over to -2, which loads the menu.
            case -17:
                Game.paintScrollList(g);
                if (Game.fadeIn(g, true)) {
                    Game.nextScreen = -2;
                }
                break;
            // -4 keeps the level moving under Game.fadeIn, then calls nextLevel and shows the next
            // story through case 2; -3 also runs updateGame and returns to the menu instead.
            case -4:
                Game.updateMonsters();
                Game.scrollLevel();
                Game.paintGame(g);
                if (Game.fadeIn(g, true))
                {
                    Game.nextLevel();
                    Game.nextScreen = 2;
                }
                break;
            case -3:
                Game.updateGame();
                Game.updateMonsters();
                Game.scrollLevel();
                Game.paintGame(g);
                if (Game.fadeIn(g, true)) {
                    Game.nextScreen = -2;
                }
                break;
            case -2:
                // Menu setup: loads the menu, starts sounds[0] looping, then -1 runs it under
                // Game.fadeOut and 0 runs it plain.
                Game.fadeIn(g, true);

                Game.loadMenu();
                Game.soundPlayer.play(Game.saveData[1], Game.sounds[0], true);

                Game.nextScreen = -1;
                break;
            case -1:
                Game.updateMenu();
                Game.paintMenu(g);
                if (Game.fadeOut(g)) {
                    Game.nextScreen = 0;
                }
                break;
            case 0:
                Game.updateMenu();
                Game.paintMenu(g);
                break;
            // 1 leaves the menu: once Game.fadeIn returns true, case 2 starts a level.
            case 1:
                Game.updateMenu();
                Game.paintMenu(g);
                if (Game.fadeIn(g, true)) {
                    Game.nextScreen = 2;
                }
                break;
            case 2:
                // Story setup for the current level: stops the music, starts the level and wraps
                // text 13 + level + levelOffset to width 120.
                Game.fadeIn(g, true);
                Game.soundPlayer.stopCurrent();
                Game.startLevel();
                Game.nextScreen = 3;
                Game.needsRedraw = true;

                // Lines that fit below listY: with listY 20 and lineHeight 10, (127 - 20 - 2) / 10
                // = 10, then capped at lineInfo[0], which must be above zero because it is the
                // divisor below.
                Game.visibleLines = ((127 - Game.listY - 2) / Game.lineHeight);
                Game.lineInfo = Game.wrapText(Game.texts[13 + Game.level + Game.levelOffset], 120, 127);
                if (Game.visibleLines > Game.lineInfo[0]) {
                    Game.visibleLines = Game.lineInfo[0];
                }
                Game.scrollOffset = 0;
                // Step and remainder split visibleLines * lineHeight over lineInfo[0]: 10 lines of
                // 10 pixels over 30 gives step 3 and remainder 10.
                Game.scrollStep = (Game.visibleLines * Game.lineHeight / Game.lineInfo[0]);
                Game.scrollRemainder = (Game.visibleLines * Game.lineHeight % Game.lineInfo[0]);
                Game.storyStarted = true;
                Game.paintStory(g);
                break;
            case 3:
                Game.updateScrollList();
                Game.paintStory(g);
                break;
            // 4, 5 and 6 fade, load the level and then run the game under Game.fadeOut, after
            // which 7 runs it plain every frame.
            case 4:
                Game.fadeIn(g, true);
                Game.nextScreen = 5;
                break;
            case 5:
                Game.loadLevel();
                Game.nextScreen = 6;
                break;
            case 6:
                Game.updateGame();
                Game.updateMonsters();
                Game.scrollLevel();
                Game.paintGame(g);
                if (Game.fadeOut(g)) {
                    Game.nextScreen = 7;
                }
                break;
            case 7:
                Game.updateGame();
                Game.updateMonsters();
                Game.scrollLevel();
                Game.paintGame(g);
                break;
            // 8 runs the level without updateGame under Game.fadeIn, then calls nextLevel and goes
            // to 9.
            case 8:
                Game.updateMonsters();
                Game.scrollLevel();
                Game.paintGame(g);
                if (Game.fadeIn(g, true))
                {
                    Game.nextLevel();
                    Game.nextScreen = 9;
                }
                break;
            case 9:
                Game.fadeIn(g, true);
                // Releases the level images, sprites and logos so their memory is free before the
                // ending background loads.
                for (int i = 0; i < 7; i++)
                {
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
                Game.background = LodeMIDlet.createImage("/load_l4.png");

                Game.visibleLines = ((127 - Game.listY - 2) / Game.lineHeight);
                // Same layout arithmetic as case 2, but with the fixed text 22.
                Game.lineInfo = Game.wrapText(Game.texts[22], 120, 127);
                if (Game.visibleLines > Game.lineInfo[0]) {
                    Game.visibleLines = Game.lineInfo[0];
                }
                Game.scrollOffset = 0;
                Game.scrollStep = (Game.visibleLines * Game.lineHeight / Game.lineInfo[0]);
                Game.scrollRemainder = (Game.visibleLines * Game.lineHeight % Game.lineInfo[0]);
                Game.paintScrollList(g);
                Game.nextScreen = 10;
                Game.needsRedraw = true;
                break;
            case 10:
                // 10 shows the ending list and sets no next screen itself.
                Game.paintScrollList(g);
                Game.updateEnding();
                break;
            case 11:
                // 11 loads the menu and goes through -2, which loads it again and restarts the
                // music.
                Game.fadeIn(g, true);
                Game.loadMenu();
                Game.nextScreen = -2;
                break;
            case 21:
                // 21 loads the score background, resets sendState and paints once; 22 then redraws
                // the table only while sendState is above zero.
                Game.background = null;
                Game.background = LodeMIDlet.createImage("/menu_back_3.png");
                Game.nextScreen = 22;
                Game.needsRedraw = true;

                Game.sendState = 0;
                Game.paintHighScores(g);
                break;
            case 22:
                Game.updateScoreTable();
                if (Game.sendState > 0) {
                    Game.paintHighScores(g);
                }
                break;
            case 24:
                // 24 loads the help background and paints once; 25 updates and repaints help every
                // frame.
                Game.background = null;
                Game.background = LodeMIDlet.createImage("/menu_back_2.png");
                Game.nextScreen = 25;
                Game.needsRedraw = true;

                Game.paintHelp(g);
                break;
            case 25:
                Game.updateHelp();
                Game.paintHelp(g);
                break;
            case 23:
                Game.background = null;
                // Picks one of two menu backgrounds at random and returns to menu state 0 without
                // painting this frame.
                if (Game.randomInt(2) == 0) {
                    Game.background = LodeMIDlet.createImage("/menu_back_1.png");
                } else {
                    Game.background = LodeMIDlet.createImage("/menu_back_4.png");
                }
                Game.nextScreen = 0;
                break;
            case 98:
                // 98 and 99: after Game.fadeIn(g, false) returns true, saves, stops sound and
                // quits, which stops this loop through destroyApp.
                Game.updateMenu();
                Game.paintMenu(g);
                if (Game.fadeIn(g, false)) {
                    Game.nextScreen = 99;
                }
                break;
            case 99:
                Game.saveGame();
                Game.soundPlayer.stopCurrent();
                midlet.quit();
        }
        painting = false;
    }
}
