package BoardTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class IQ81348SCTest {

    // Runs the board checks as IQ81348SC.main does, on the stand-ins of the probe and the board.
    @Test
    public void AllEightBoardChecksPass() {
        Result result = JUnitCore.runClasses(IQ81348SC.class);

        assertTrue("Board checks failed: " + result.getFailures(), result.wasSuccessful());
        assertEquals("Board checks run", 8, result.getRunCount());
    }
}
