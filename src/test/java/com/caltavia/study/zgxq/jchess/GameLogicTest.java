/*
 * Plays short positions through GameLogic with the test itself as the callback, recording shown
 * message ids and whether the engine is thinking. move() makes a user move and then waits for any
 * engine reply, so each assert sees a settled board. The positions cover an illegal move, a win, a
 * loss to the engine's reply, a move that leaves the king in check, and a retract.
 */
package com.caltavia.study.zgxq.jchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.jchess.game.GameLogic;
import com.caltavia.study.zgxq.jchess.game.IGameCallback;
import com.caltavia.study.zgxq.jchess.view.GameBoardView;
import com.caltavia.study.zgxq.jchess.xqwlight.Position;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameLogicTest implements IGameCallback {
    /**
     * Message resource ids in the order shown; the asserts read them by position.
     */
    private final List<Integer> messages = new ArrayList<>();
    private boolean thinking;
    private GameLogic logic;

    public void postStartThink() {
        thinking = true;
    }

    public void postEndThink() {
        thinking = false;
    }

    public void postPlaySound(int soundId) {
    }

    public void postShowMessage(String msg) {
    }

    public void postShowMessage(int resId) {
        messages.add(resId);
    }

    private boolean move(String iccs) throws InterruptedException {
        int mv = Position.parseMove(iccs);
        boolean done = logic.userMove(Position.src(mv), Position.dst(mv));
        waitForComputer();
        return done;
    }

    /**
     * Polls up to 1000 times at 10 ms while the engine thinks, idling the main looper so its end
     * callback can run, and fails if thinking never ends.
     */
    private void waitForComputer() throws InterruptedException {
        for (int i = 0; i < 1000 && thinking; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(thinking);
    }

    @Test
    public void playsWinsLosesAndRetracts() throws Exception {
        logic = new GameBoardView(RuntimeEnvironment.getApplication(), null).getGameLogic();
        logic.setCallback(this);
        logic.restart(false, PositionTest.MATE_IN_ONE);
        assertFalse(move("a8b7"));
        assertEquals(R.string.jchess_illegal_move, (int) messages.get(0));
        assertEquals(PositionTest.MATE_IN_ONE, logic.getCurrentFen());
        assertTrue(move("i4i9"));
        assertEquals(R.string.play_tips_you_win, (int) messages.get(1));

        // Black to move, so the engine plays at once; its rook lands on red's back rank and red is
        // told it lost.
        logic.restart(false, "3k5/9/9/8P/8r/9/9/9/r8/4K4 b");
        waitForComputer();
        assertEquals("3k5/9/9/8P/9/9/9/9/r8/4K3r w", logic.getCurrentFen());
        assertEquals(R.string.play_tips_your_fail_agin, (int) messages.get(2));

        logic.restart(false, "5k3/9/9/9/9/9/9/9/3r5/4K4 w");
        // e0e1 walks the king into the rook's line, so it is refused with the check message and
        // the board stays.
        assertFalse(move("e0e1"));
        assertEquals(R.string.jchess_leaves_check, (int) messages.get(3));

        // Restarts at the opening position; after the user move and the engine's reply it is red's
        // turn, and one retract returns to the start, so retract undoes both moves.
        logic.restart(false, 0);
        assertTrue(move("h2e2"));
        assertTrue(logic.getCurrentFen().endsWith(" w"));
        logic.retract();
        assertEquals(PositionTest.START, logic.getCurrentFen());
    }
}
