/*
 * Runs one game against the computer. The user's moves come in through userMove and are checked
 * against the Position, and each accepted move starts a search on a background thread that works
 * on a FEN copy of the position. The found move is posted back through a main-looper Handler and
 * is played only if no restart, retract or other stop has happened since, which the game counter
 * tracks. The history list keeps the FEN from before each accepted user move so retract can
 * restore it, and the view is invalidated after each change so it redraws from getPosition and
 * getLastMove.
 */
package com.caltavia.study.zgxq.jchess.game;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.jchess.xqwlight.Position;

import java.util.ArrayList;

/**
 * One game of the user against the computer, driven from the main thread. The computer searches
 * on its own thread, on a copy of the position, and its move is played back on the main thread.
 */
public class GameLogic {
    // Index 0 is the standard start; the others take horses away from Red.
    private static final String[] START_FENS = {
            "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w",
            "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/R1BAKABNR w",
            "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/R1BAKAB1R w"};

    private final View view;
    /**
     * The search thread posts its result here, so pos, the flags and the view are only changed on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Position pos = new Position();
    // The position before each of the user's moves, for retract.
    private final ArrayList<String> history = new ArrayList<>();
    private IGameCallback callback;
    private int level;
    private boolean computerRed;
    /**
     * True from think() until stopThinking(); while set, userMove refuses every move.
     */
    private boolean thinking;
    private boolean over;
    /**
     * 0 means no move to highlight, which is the state after restart and retract.
     */
    private int lastMove;
    /**
     * Generation number. Each stopThinking bumps it, so a search started earlier finds its
     * captured number stale and drops its move.
     */
    private int game;

    public GameLogic(View view) {
        this.view = view;
    }

    public void setCallback(IGameCallback callback) {
        this.callback = callback;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Position getPosition() {
        return pos;
    }

    public int getLastMove() {
        return lastMove;
    }

    public boolean isComputerRed() {
        return computerRed;
    }

    public String getCurrentFen() {
        return pos.toFen();
    }

    public void restart(boolean computerFlip, int handicapIndex) {
        // Out-of-range indexes fall back to the standard start, for example -1 or 5 both give
        // index 0.
        restart(computerFlip, START_FENS[handicapIndex > 0 && handicapIndex < START_FENS.length ? handicapIndex : 0]);
    }

    public void restart(boolean computerFlip, String fen) {
        // Stopping first bumps the game counter, so a search still running cannot play its move on
        // the new position.
        stopThinking();
        over = false;
        computerRed = computerFlip;
        pos.fromFen(fen);
        history.clear();
        lastMove = 0;
        view.invalidate();
        // The computer opens when its colour is to move, for example computerFlip true with a FEN
        // ending in "w".
        if (pos.isRedToMove() == computerRed) {
            think();
        }
    }

    /** The user's move from square src to square dst; false when it is refused. */
    public boolean userMove(int src, int dst) {
        // Also refused when it is the computer's turn, for example just after restart with the
        // computer to move.
        if (thinking || over || pos.isRedToMove() == computerRed) {
            return false;
        }
        int mv = Position.move(src, dst);
        if (!pos.isLegal(mv)) {
            // canMove separates a move that follows the piece rules but exposes the own general
            // from one the piece cannot make at all.
            message(pos.canMove(mv) ? R.string.jchess_leaves_check : R.string.jchess_illegal_move);
            return false;
        }
        // Saved before the move is played, so retract returns to the position the user faced.
        history.add(pos.toFen());
        play(mv);
        // If the computer has no legal reply, the game ends as a user win and no search starts.
        if (pos.hasLegalMove()) {
            think();
        } else {
            over = true;
            message(R.string.play_tips_you_win);
        }
        return true;
    }

    /** Takes back the user's last move and the computer's answer. */
    public void retract() {
        if (history.isEmpty()) {
            return;
        }
        stopThinking();
        // Restoring the saved FEN undoes the user's move and, if it was played, the computer's
        // reply, and it leaves the user to move again; a search still running was dropped by
        // stopThinking.
        pos.fromFen(history.remove(history.size() - 1));
        over = false;
        lastMove = 0;
        view.invalidate();
    }

    private void think() {
        thinking = true;
        if (callback != null) {
            callback.postStartThink();
        }
        // Captured now so the posted result can tell whether the game moved on while the search
        // ran.
        final int thisGame = game;
        final int depthLevel = level;
        final Position copy = new Position();
        // The search makes and undoes moves on this FEN copy, never on pos, which the view draws.
        copy.fromFen(pos.toFen());
        new Thread(() -> {
            final int mv = copy.searchMove(depthLevel);
            handler.post(() -> {
                // A restart or retract since the start bumped game, so this result belongs to an
                // old position and is ignored.
                if (thisGame != game) {
                    return;
                }
                stopThinking();
                // searchMove returns 0 only when it found no legal move, so the computer has lost.
                if (mv == 0) {
                    over = true;
                    message(R.string.play_tips_you_win);
                    return;
                }
                play(mv);
                // After the computer's move the user has no legal move, so the user has lost.
                if (!pos.hasLegalMove()) {
                    over = true;
                    message(R.string.play_tips_your_fail_agin);
                }
            });
        }).start();
    }

    private void stopThinking() {
        // Bumped even when nothing is running, so any posted result still pending becomes stale.
        game++;
        if (thinking && callback != null) {
            callback.postEndThink();
        }
        thinking = false;
    }

    private void play(int mv) {
        // makeMove returns the captured piece code, 0 for an empty square, which picks sound 0 or
        // 1.
        int captured = pos.makeMove(mv);
        lastMove = mv;
        if (callback != null) {
            callback.postPlaySound(captured == 0 ? 0 : 1);
        }
        view.invalidate();
    }

    private void message(int resId) {
        if (callback != null) {
            callback.postShowMessage(resId);
        }
    }
}
