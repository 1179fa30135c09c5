package BoardTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

public class IQ81348SCTest {

    // Runs the board checks as IQ81348SC.main does, on the stand-ins of the probe and the board.
    @Test
    public void AllEightBoardChecksPass() {
        // Records each check's name as it starts, so the order the checks ran in can be compared
        // afterwards.
        List<String> started = new ArrayList<>();
        JUnitCore core = new JUnitCore();
        core.addListener(new RunListener() {
            @Override
            public void testStarted(Description check) { started.add(check.getMethodName()); }
        });
        // Runs the check class as its own suite, the way its main method would.
        Result result = core.run(IQ81348SC.class);

        assertTrue("Board checks failed: " + result.getFailures(), result.wasSuccessful());
        // Exactly eight checks must run, so adding or dropping a check fails here.
        assertEquals("Board checks run", 8, result.getRunCount());
        // The scan runs before any connection, and the connection and setup before the checks that
        // rest on them.
        assertEquals(Arrays.asList("ScanChainAnalysis", "ConnectToTarget", "SetupTarget"), started.subList(0, 3));
    }
}
