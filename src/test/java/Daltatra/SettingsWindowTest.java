package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.junit.Test;

/** The settings window, chosen from the Game menu in a game between two humans. */
public class SettingsWindowTest {

    @Test
    public void aPlayerChosenDuringTheGameTakesOverAndTheSettingsAreSaved() throws Exception {
        start("ComboBox1=1\nComboBox2=1\nComboBox3=0\nCheckBox1=0\n");
        awaitHuman();
        menu(1);
        SettingsFrame settings = settings();
        assertTrue(settings.isVisible());
        SwingUtilities.invokeAndWait(() -> {
            settings.jComboBox1.setSelectedIndex(0);
            settings.jCheckBox1.setSelected(true);
        });
        // The BOT plays for player 1 at once, instead of the human who waits.
        await("BOT's move", 10000, () -> count("BOT: ") >= 1);
        assertEquals("BOT", Daltatra_2.getPlayer1Name());

        Daltatra_2.saveSettings();
        String saved = new String(Files.readAllBytes(Paths.get("config.ini")));
        assertTrue(saved, saved.contains("ComboBox1=0\nComboBox2=1\nComboBox3=0\nCheckBox1=1\n"));
    }
}
