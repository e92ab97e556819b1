/*
 * A short-lived spark: each render call ages it, moves it along one of 16 directions, adds
 * Game.state to y and draws a square whose colour follows its remaining life.
 */
import javax.microedition.lcdui.Graphics;

public final class Particle
        implements Drawable
{
    public int x = 0;
    public int y = 0;
    public int size = 2;
    public int speed = 2;
    public int life = 0;
    public int direction = 0;
    public boolean visible = false;

    public final void render(Graphics g)
    {
        // life counts down one per call; once it is zero, visible turns false, but this call still
        // moves and draws the particle.
        if (this.life > 0) {
            this.life -= 1;
        } else {
            this.visible = false;
        }
        if (this.life == 5) {
            this.size = 1;
        }
        // Only the low four bits pick the direction, so 17 moves like 1. Even cases move speed on
        // one or both axes, odd cases speed on the main axis and 1 on the other; 0 heads left, 4
        // up, 8 right and 12 down, since y grows downward.
        switch (this.direction & 0xF)
        {
            case 0:
                this.x -= this.speed;
                break;
            case 1:
                this.x -= this.speed;
                this.y -= 1;
                break;
            case 2:
                this.x -= this.speed;
                this.y -= this.speed;
                break;
            case 3:
                this.x -= 1;
                this.y -= this.speed;
                break;
            case 4:
                this.y -= this.speed;
                break;
            case 5:
                this.x += 1;
                this.y -= this.speed;
                break;
            case 6:
                this.x += this.speed;
                this.y -= this.speed;
                break;
            case 7:
                this.x += this.speed;
                this.y -= 1;
                break;
            case 8:
                this.x += this.speed;
                break;
            case 9:
                this.x += this.speed;
                this.y += 1;
                break;
            case 10:
                this.x += this.speed;
                this.y += this.speed;
                break;
            case 11:
                this.x += 1;
                this.y += this.speed;
                break;
            case 12:
                this.y += this.speed;
                break;
            case 13:
                this.x -= 1;
                this.y += this.speed;
                break;
            case 14:
                this.x -= this.speed;
                this.y += this.speed;
                break;
            case 15:
                this.x -= this.speed;
                this.y += 1;
        }
        this.y += Game.state;
        // Green and blue fall with life: life 10 gives (255, 165, 80) and life 0 gives (255, 65,
        // 40); green stays within 255 only while life is at most 19 here, as setColor rejects
        // larger components.
        g.setColor(255, this.life * 10 + 65, (this.life << 2) + 40);
        g.fillRect(this.x, this.y, this.size, this.size);
    }
}
