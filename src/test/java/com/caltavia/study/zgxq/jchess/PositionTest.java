/*
 * Tests the xqwlight Position engine on hand-built positions written as FEN strings: which moves
 * each piece may make, the rule that the two generals may not face each other, check and mate, FEN
 * round trips, and the move chooser with and without an opening book. Each test loads a position
 * into pos with fromFen before it queries that position. Moves are written as coordinate strings
 * and turned into integers by parseMove.
 */
package com.caltavia.study.zgxq.jchess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltavia.study.zgxq.jchess.xqwlight.Position;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;

import org.junit.Test;

public class PositionTest {
    static final String START = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w";
    /**
     * Here a8a9 gives a check that black can escape, while i4i9 gives mate.
     */
    static final String MATE_IN_ONE = "4k4/R8/9/9/9/8R/8p/9/9/3K5 w";
    private final Position pos = new Position();

    // Each case is a move, legal when it ends in "+".
    private void check(String fen, String... cases) {
        pos.fromFen(fen);
        for (String c : cases) {
            // The case string is the failure message, so a failing assertion names the move. A
            // move without "+" must be rejected.
            assertEquals(c, c.endsWith("+"), pos.isLegal(Position.parseMove(c)));
        }
    }

    @Test
    public void piecesMoveByTheirRules() {
        check("5k3/p8/8p/4p1P2/R3N3p/6B2/3P5/4B3C/4A4/3K5 w",
                "d0d1+", "d0c0", "d0e1", "e1f0+", "e1e0",
                "e2c0+", "e2g0+", "e2c4", "g4i6",
                "e5c6+", "e5d7", "e5f7",
                "a5a8+", "a5a9", "a5d5+", "a5f5",
                "i2i4+", "i2i7+", "i2i5", "i2i6",
                "d3d4+", "d3c3", "d3d2", "g6f6+", "g6g7+", "g6h6+", "g6g5");
        check("3k5/9/9/9/9/9/9/9/9/r3K4 b", "a0a1+", "d9d8+", "d9e9");
    }

    @Test
    public void generalsMayNotFace() {
        check("4k4/9/9/9/9/9/9/9/9/3K5 w", "d0e0", "d0d1+");
        check("4k4/9/9/9/4R4/9/9/9/9/4K4 w", "e5d5", "e5e8+");
    }

    @Test
    public void checkAndMate() {
        check(MATE_IN_ONE, "a8a9+");
        pos.makeMove(Position.parseMove("a8a9"));
        assertTrue(pos.inCheck());
        check(pos.toFen(), "i3i2", "e9e8+");
        check(MATE_IN_ONE, "i4i9+");
        pos.makeMove(Position.parseMove("i4i9"));
        assertTrue(pos.inCheck());
        assertFalse(pos.hasLegalMove());
    }

    @Test
    public void fenRoundTrip() {
        // The trailing fields are accepted on input, but toFen writes back only the board and the
        // side to move, so the result equals START.
        pos.fromFen(START + " - - 0 1");
        assertEquals(START, pos.toFen());
        pos.fromFen("3k5/9/9/8P/8r/9/9/9/r8/4K4 b");
        assertEquals("3k5/9/9/8P/8r/9/9/9/r8/4K4 b", pos.toFen());
    }

    @Test
    public void chooserMatesAndUsesBook() throws Exception {
        pos.fromFen(MATE_IN_ONE);
        // With search depth 0 the chooser must still find the mate i4i9.
        assertEquals(Position.parseMove("i4i9"), pos.searchMove(0));
        // Black threatens i7i0 mate; taking the cannon on f6 would allow it.
        String threatened = "3k5/9/8r/5c3/9/6N2/9/9/r8/4K4 w";
        pos.fromFen(threatened);
        // Taking the cannon with g4f6 lets black play i7i0, after which white has no legal move,
        // so the chooser must avoid g4f6.
        pos.makeMove(Position.parseMove("g4f6"));
        pos.makeMove(Position.parseMove("i7i0"));
        assertFalse(pos.hasLegalMove());
        pos.fromFen(threatened);
        pos.makeMove(pos.searchMove(0));
        String after = pos.toFen();
        // Tries each integer below 23040 as a move and keeps only those that isLegal accepts.
        // After each of them white must still have a legal move.
        for (int mv = 0; mv < 90 << 8; mv++) {
            if (pos.isLegal(mv)) {
                pos.makeMove(mv);
                assertTrue(pos.hasLegalMove());
                // Restores the position, because makeMove changed pos.
                pos.fromFen(after);
            }
        }
        // A one-line book in the form "FEN -> move" makes the chooser play a3a4 from the start
        // position.
        Position.loadBook(new ByteArrayInputStream((START + " -> a3a4\n").getBytes("UTF-8")));
        pos.fromFen(START);
        assertEquals(Position.parseMove("a3a4"), pos.searchMove(0));
        // loadBook is static, so the book file under src/main/assets is loaded again for other
        // tests.
        Position.loadBook(new FileInputStream("src/main/assets/Book/BOOK.DAT"));
    }
}
