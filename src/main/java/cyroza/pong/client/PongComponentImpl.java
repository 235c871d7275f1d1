package cyroza.pong.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import cyroza.pong.common.GameUpdateMessage;
import cyroza.pong.common.RoundStartMessage;

/**
 * Draws the game into an off-screen image. Shapes are filled in XOR mode, so filling last frame's
 * shapes again erases them.
 */
public class PongComponentImpl extends AbstractPongComponent {

    private static final long serialVersionUID = 8463162031503704729L;

    /**
     * The font for message string.
     */
    private static final Font FONT = new Font("arial", Font.BOLD, 16);

    /**
     * The buffer. It is used to hold the image.
     */
    private Image buffer;

    /**
     * The Graphics2D buffer.
     */
    private Graphics2D bufferGraphics;

    /**
     * The first player.
     */
    private Rectangle player1;

    /**
     * The second player.
     */
    private Rectangle player2;

    /**
     * The ball.
     */
    private Ellipse2D ball;

    /**
     * Set by a round start message. The next update clears the message and returns to XOR drawing.
     */
    private boolean lastMessageRoundStart;

    /**
     * Constructs a new PongComponent object.
     *
     * @param width the width of the area required.
     * @param height the height of the area required.
     */
    public PongComponentImpl(int width, int height) {
        // Sets various properties of this component such as foreground color and background color.
        setForeground(Color.BLACK);
        setBackground(Color.WHITE);
        // Preferred, minimum and maximum size are equal, so layouts that honour them keep this
        // size.
        setPreferredSize(new Dimension(width, height));
    }

    /**
     * Returns the maximum size of this component.
     *
     * @return the preferred size of this component.
     */
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Returns the minimum size of this component.
     *
     * @return the preferred size of this component.
     */
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    /**
     * Returns true.
     *
     * @return true
     */
    public boolean isDoubleBuffered() {
        // The component handles its own double buffering, we need an off-screen image.
        return true;
    }

    /**
     * Paints this component. Clears this component and creates an off-screen image
     * for double buffering. Draw the set up to this component.
     *
     * @param g the <code>Graphics</code> object to paint with.
     */
    public void paint(Graphics g) {
        // The buffer is created on the first paint, sized to the component at that moment. update
        // and printMessage use bufferGraphics, so they must not run before that paint.
        super.paint(g);

        // Set up the image buffer, the initial buffer is null.
        if (buffer != null) {
            // Copies an image
            g.drawImage(buffer, 0, 0, null);
        } else {
            // Sets a color of the Graphic object
            g.setColor(getBackground());
            // Fills a rectangular area with a color
            g.fillRect(0, 0, getWidth(), getHeight());

            // Creates an off-screen image that is used to do double buffering.
            buffer = createImage(getWidth(), getHeight());

            bufferGraphics = (Graphics2D) buffer.getGraphics();

            // Sets font style for this Graphics object and font size
            bufferGraphics.setFont(FONT);

            // Sets a color of the Graphic object
            bufferGraphics.setColor(getBackground());
            // Fills a rectangular area with a color
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());

            // Sets the paint mode of this graphics context to "XOR mode" with the foreground color
            bufferGraphics.setXORMode(getForeground());
        }
    }

    /**
     * Prints a message centered horizontally in the component.
     *
     * @param message the message to print.
     */
    public void printMessage(String message) {
        // Gets a Rectangle2D that is the bounding box of the specified string in the rendering context.
        // Returns a new Rectangle2D object representing the "String bounds" of the argument string's
        // rendering in the given FontRenderContext.
        Rectangle2D r = FONT.getStringBounds(message, bufferGraphics.getFontRenderContext());

        // The text is centred, with the baseline at y=100. The cast applies before the division.
        // For example, width 640 and text width 201.5 give (int)438.5 = 438, then 438 / 2 = 219.
        bufferGraphics.drawString(message, (int) (getWidth() - r.getWidth()) / 2, 100);
    }

    /**
     * Updates the players and ball location and draws the lines for this component.
     *
     * @param msg the <code>GameUpdateMessage</code> object.
     */
    public void update(GameUpdateMessage msg) {
        if (msg instanceof RoundStartMessage) {
            // Paint mode so the message and the first shapes draw plainly on the cleared
            // background.
            bufferGraphics.setPaintMode();

            bufferGraphics.setColor(getBackground());
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());
            bufferGraphics.setColor(getForeground());

            RoundStartMessage sMsg = (RoundStartMessage) msg;

            printMessage(sMsg.getMessage());

            lastMessageRoundStart = true;

        } else if (lastMessageRoundStart) {

            // Clearing the whole buffer removes the message, so there are no old shapes to erase
            // before returning to XOR.
            bufferGraphics.setColor(getBackground());
            bufferGraphics.fillRect(0, 0, getWidth(), getHeight());

            bufferGraphics.setXORMode(getForeground());

            lastMessageRoundStart = false;

        } else {
            // In XOR mode, filling the previous shapes again erases them
            bufferGraphics.fill(player1);
            bufferGraphics.fill(player2);
            bufferGraphics.fill(ball);
        }

        player1 = msg.getPlayer1();
        player2 = msg.getPlayer2();
        ball = msg.getBall();

        // Drawn after the fields are replaced, so the next update erases exactly these shapes.
        bufferGraphics.fill(player1);
        bufferGraphics.fill(player2);
        bufferGraphics.fill(ball);

        // The repaint copies the updated buffer to the screen.
        repaint();
    }
}
