/*
 * Checks the menu in the running game, in name order on one menu: labels and help text from the
 * text table, help wrapping and scrolling, credits, and quit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void a_menuLabelsAndHelpComeFromTheTextTable() throws Exception {
        MenuCanvas menu = Phone.mainMenu();
        assertEquals("Play", MenuCanvas.menuLabels[0][0]);
        assertEquals("Quit", MenuCanvas.menuLabels[0][4]);
        assertEquals("Footbag", MenuCanvas.menuLabels[1][2]);
        assertEquals("Hard", MenuCanvas.menuLabels[2][2]);
        assertTrue(MenuCanvas.helpKickoff.startsWith("KICK-OFF. "));
        assertEquals(0, menu.state);
    }

    @Test
    public void b_helpWrapsScrollsAndReturnsToHelpMenu() throws Exception {
        MenuCanvas menu = Phone.midlet.menuCanvas;
        // Help, then its second item, penalty help, which is state 9.
        Phone.choose(2, 1);
        assertEquals(9, menu.state);

        // every line fits the screen, and the lines hold the whole text
        Vector lines = MenuCanvas.penaltyLines;
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            String line = (String) lines.elementAt(i);
            // Each wrapped line must be narrower than 230 pixels in the small plain font, and
            // joining the lines with single spaces must rebuild the text exactly.
            assertTrue(line, font.stringWidth(line) < 230);
            joined.append(i == 0 ? "" : " ").append(line);
        }
        assertEquals(MenuCanvas.helpPenalty, joined.toString());

        // down moves the text up until its end shows, up moves it back to the top
        Phone.hold(Phone.DOWN, 100);
        int bottom = menu.scrollOffset;
        assertTrue(bottom < 0);
        // Five plus the lines' total height plus the negative offset reaching 300 means the last
        // line has come into view.
        assertTrue(5 + lines.size() * menu.lineHeight + bottom >= 300);
        // Five more ticks with no key must leave the offset where it stopped.
        Phone.ticks(5);
        assertEquals(bottom, menu.scrollOffset);
        Phone.hold(Phone.UP, 5);
        assertTrue(menu.scrollOffset > bottom);
        Phone.hold(Phone.UP, 100);
        assertEquals(0, menu.scrollOffset);

        Phone.press(Phone.FIRE);
        assertEquals(3, menu.state);
    }

    @Test
    public void c_creditsShowAndAKeyReturnsToMainMenu() throws Exception {
        MenuCanvas menu = Phone.midlet.menuCanvas;
        // Item 3 of the main menu, then its item 3, shows the credits in state 7.
        Phone.choose(3, 3);
        assertEquals(7, menu.state);
        Phone.press(Phone.UP);
        assertEquals(0, menu.state);
    }

    @Test
    public void d_quitDestroysTheMidlet() throws Exception {
        // Quit releases the sounds, which sets every player to null.
        Phone.choose(4);
        Phone.waitFor(() -> SoundManager.players[0] == null);
        assertNull(SoundManager.players[2]);
    }
}
