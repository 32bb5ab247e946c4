/*
 * Starts the program once with config.ini deleted and checks the defaults it falls back to: all
 * four player types in both boxes, the plain token set, BOT for player 1 and the clock off. It
 * then checks that a BOT game goes on and that the board and token images appear.
 */
package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import java.awt.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start without a saved config.ini, a game between two BOTs, and the images drawn. */
public class ProgramTest {

    @BeforeClass
    public static void startWithoutConfig() throws Exception {
        start(null);
    }

    @Test
    public void startShowsTheBoardAndAGameGoesOn() throws Exception {
        assertTrue(inStartPosition());
        assertEquals("Daltatra AI PROJECT", Daltatra_2.getFrame().getTitle());
        SettingsFrame settings = settings();
        String[] players = {"BOT", "Human", "MivaLin", "Uncle Sam"};
        assertEquals(players.length, settings.jComboBox1.getItemCount());
        for (int i = 0; i < players.length; i++) {
            assertEquals(players[i], settings.jComboBox1.getItemAt(i));
            assertEquals(players[i], settings.jComboBox2.getItemAt(i));
        }
        assertEquals("plain", settings.jComboBox3.getSelectedItem().toString());
        assertEquals(0, settings.jComboBox1.getSelectedIndex());

        await("BOT's moves", 15000, () -> count("BOT: ") >= 3);
        assertFalse(inStartPosition());
        assertEquals("BOT", Daltatra_2.getPlayer1Name());
        assertEquals("BOT", Daltatra_2.getPlayer2Name());
        assertFalse(text().contains("illegal"));
        // With the clock off both clocks show the start time.
        assertEquals(Daltatra_2.START_TIME, Daltatra_2.getPlayer1TimeLeft());
        assertEquals(Daltatra_2.START_TIME, Daltatra_2.getPlayer2TimeLeft());
    }

    @Test
    public void boardAndTokenImagesAreLoaded() throws Exception {
        // The image store is the panel's private imageshop field, read by reflection.
        ImageOrganizer images = (ImageOrganizer) field(PlayboardPanel.class, "imageshop", Daltatra_2.getPlayboardPanel());
        for (String name : new String[] {"board", "plain/5", "plain/-5"}) {
            // Until an image is there, getImage returns the default image, so the test polls until
            // a different object comes back.
            await(name, 10000, () -> images.getImage(name) != images.getDefaultImage());
            Image image = images.getImage(name);
            // Image.getWidth(null) returns -1 while the width is not yet known, so a positive
            // width means the image data has been read.
            assertTrue(name, image.getWidth(null) > 0);
        }
    }
}
