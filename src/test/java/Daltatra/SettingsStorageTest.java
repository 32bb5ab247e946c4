/*
 * Checks that settings written through SettingsStorage land in config.ini and are read back once
 * its cached list is cleared. Also checks how comment lines, blank lines and empty values in a
 * hand-written file are parsed. Each test starts with no file and an empty cache.
 */
package Daltatra;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** config.ini as SettingsStorage writes and reads it. */
public class SettingsStorageTest {

    @Before
    public void newStore() throws Exception {
        new File("config.ini").delete();
        restart();
    }

    /** Forgets what the store has read, as a new start of the program does. */
    static void restart() throws Exception {
        ((List<?>) ProgramDriver.field(SettingsStorage.class, "list", null)).clear();
    }

    @Test
    public void aWrittenValueIsReadBackAfterARestart() throws Exception {
        SettingsStorage.writeInt("ComboBox1", 2);
        SettingsStorage.writeString("Name", "Uncle Sam");
        // Writing the same name twice must keep only the later value, 3.
        SettingsStorage.writeInt("ComboBox1", 3);
        // Clearing the list makes the reads below come from the file, not from memory.
        restart();
        assertEquals(3, SettingsStorage.readInt("ComboBox1"));
        assertEquals("Uncle Sam", SettingsStorage.readString("Name"));
    }

    @Test(expected = NoSuchParameterException.class)
    public void aMissingNameThrows() throws Exception {
        SettingsStorage.writeInt("ComboBox1", 2);
        SettingsStorage.readInt("ComboBox2");
    }

    @Test
    public void commentLinesAreSkipped() throws Exception {
        try (FileWriter writer = new FileWriter("config.ini")) {
            writer.write("#ComboBox1=5\nComboBox1=1\n");
        }
        assertEquals(1, SettingsStorage.readInt("ComboBox1"));
        try {
            // A line starting with # gives no entry, not even under its own text.
            SettingsStorage.readString("#ComboBox1");
            fail();
        } catch (NoSuchParameterException e) {
            // the comment is no entry
        }
    }

    @Test
    public void aBlankLineOrAnEmptyValueStopsNoLaterEntry() throws Exception {
        try (FileWriter writer = new FileWriter("config.ini")) {
            writer.write("ComboBox1=1\n\nName=\nComboBox2=2\n");
        }
        // Name= reads back as an empty string, and the blank line before it must not end reading,
        // so ComboBox2 is still found.
        assertEquals("", SettingsStorage.readString("Name"));
        assertEquals(2, SettingsStorage.readInt("ComboBox2"));
    }
}
