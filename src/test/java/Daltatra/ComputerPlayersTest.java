package Daltatra;

import static Daltatra.ProgramDriver.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** A refereed game between MivaLin (player 1) and Uncle Sam (player 2), chosen in config.ini. */
public class ComputerPlayersTest {

    @BeforeClass
    public static void startMivaLinAgainstUncleSam() throws Exception {
        start("ComboBox1=2\nComboBox2=3\nComboBox3=0\nCheckBox1=0\n");
    }

    @Test
    public void mivaLinMakesItsMoves() throws Exception {
        await("MivaLin's moves", 60000, () -> !Daltatra_2.getPlayer1Name().isEmpty()
                && count("] " + Daltatra_2.getPlayer1Name() + ": ") >= 2);
        // MivaLin rings the move it thinks best.
        assertNotNull(Daltatra_2.getCurrentbestmove());
        assertFalse(text().contains("illegal"));
    }

    @Test
    public void uncleSamMakesItsMoves() throws Exception {
        await("Uncle Sam's moves", 60000, () -> count("] Uncle Sam: ") >= 2);
        assertEquals("Uncle Sam", Daltatra_2.getPlayer2Name());
        assertFalse(text().contains("illegal"));
    }
}
