/*
 * Holds a 90-square board and the side to move, reads and writes them as FEN, and supplies the
 * move rules and a small search for the computer. gen lists moves by piece rules only; safe,
 * isLegal and hasLegalMove play each candidate with makeMove, test attacked for the mover's
 * general, and undo it. searchMove consults the shared opening book first, then runs an alpha-beta
 * search with a capture-only tail, scoring its leaves with evaluate. The search changes squares in
 * place through makeMove and undoMove, so it must run on a Position that no other thread reads.
 */
package com.caltavia.study.zgxq.jchess.xqwlight;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A xiangqi position. Squares 0..89 run row by row from Black's back rank; a piece is a signed
 * code (Red positive, Black negative); a move is src << 8 | dst, 0 meaning none.
 */
public class Position {
    /**
     * A piece on the board is one of these codes, positive for Red and negated for Black.
     */
    public static final int KING = 1, ADVISOR = 2, BISHOP = 3, KNIGHT = 4, ROOK = 5, CANNON = 6, PAWN = 7;
    /**
     * The index of a letter is its piece code, for example 'R' is 5 (ROOK) and 'r' reads as -5.
     */
    private static final String LETTERS = " KABNRCP";
    /**
     * Values by piece code for evaluate and order; an empty square and the general both give 0.
     */
    private static final int[] VALUE = {0, 0, 20, 20, 40, 90, 45, 10};
    /**
     * Row and column steps; ORTH also gives the knight's leg directions and DIAG the bishop's.
     */
    private static final int[][] ORTH = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
    private static final int[][] DIAG = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    /**
     * Mate scores are ply - MATE, far beyond the material scale of evaluate.
     */
    private static final int MATE = 10000;
    private static final Random RANDOM = new Random();
    // Book: "board side" of a FEN -> the moves to answer with.
    private static volatile Map<String, List<Integer>> book = new HashMap<>();

    /**
     * Square r * 9 + c, with row 0 at Black's back rank and column 0 at its left as stored.
     */
    private final int[] squares = new int[90];
    private boolean redToMove = true;

    /**
     * The source sits above the low 8 bits, for example src 70 and dst 67 give 70 * 256 + 67 =
     * 17987; 0 is never a real move.
     */
    public static int move(int src, int dst) {
        return src << 8 | dst;
    }

    public static int src(int mv) {
        return mv >> 8;
    }

    public static int dst(int mv) {
        return mv & 255;
    }

    /** Reads a move like "h2e2": files a..i from Red's left, ranks 0..9 from Red's side. */
    public static int parseMove(String s) {
        // For example "h2e2" gives squares 70 and 67, the Red cannon on row 7 stepping to the
        // middle file.
        return move(square(s.charAt(0), s.charAt(1)), square(s.charAt(2), s.charAt(3)));
    }

    private static int square(char file, char rank) {
        // Rank 0 is Red's back row, stored as row 9, so the row is 9 minus the rank.
        return (9 - (rank - '0')) * 9 + file - 'a';
    }

    public static void loadBook(InputStream in) throws IOException {
        Map<String, List<Integer>> map = new HashMap<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            int i = line.indexOf("->");
            // Lines without "->" and lines starting with "#" are skipped.
            if (i < 0 || line.startsWith("#")) {
                continue;
            }
            String key = line.substring(0, i).trim();
            List<Integer> moves = map.get(key);
            if (moves == null) {
                // Repeated keys collect several moves, and searchMove picks one of them at random.
                map.put(key, moves = new ArrayList<>());
            }
            moves.add(parseMove(line.substring(i + 2).trim()));
        }
        reader.close();
        // Published only after the whole stream is read, so a failed read keeps the old book.
        book = map;
    }

    public void fromFen(String fen) {
        // Cleared first, so squares the FEN leaves out hold no old piece.
        Arrays.fill(squares, 0);
        // Only the board field and the side field are read; extra fields such as "- - 0 1" are
        // ignored.
        String[] parts = fen.trim().split("\\s+");
        int r = 0, c = 0;
        for (char ch : parts[0].toCharArray()) {
            if (ch == '/') {
                r++;
                c = 0;
            } else if (ch >= '1' && ch <= '9') {
                c += ch - '0';
            } else {
                int p = LETTERS.indexOf(Character.toUpperCase(ch));
                // Characters that are not piece letters (index -1) place nothing but still take a
                // column, and pieces beyond row 9 or column 8 are dropped.
                if (p > 0 && r < 10 && c < 9) {
                    squares[r * 9 + c] = Character.isUpperCase(ch) ? p : -p;
                }
                c++;
            }
        }
        // Only an exact "b" gives Black the move; a missing side field means Red.
        redToMove = parts.length < 2 || !parts[1].equals("b");
    }

    /**
     * Gives the board plus " w" or " b" with no counters, the form used as book keys and in
     * history.
     */
    public String toFen() {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < 10; r++) {
            int empty = 0;
            for (int c = 0; c < 9; c++) {
                int p = squares[r * 9 + c];
                if (p == 0) {
                    empty++;
                    continue;
                }
                // A run of empty squares is written as one digit before the next piece, for
                // example "1C5C1".
                if (empty > 0) {
                    sb.append(empty);
                }
                empty = 0;
                char ch = LETTERS.charAt(Math.abs(p));
                sb.append(p > 0 ? ch : Character.toLowerCase(ch));
            }
            if (empty > 0) {
                sb.append(empty);
            }
            sb.append(r < 9 ? '/' : ' ');
        }
        return sb.append(redToMove ? 'w' : 'b').toString();
    }

    public int pieceAt(int sq) {
        return squares[sq];
    }

    public boolean isRedToMove() {
        return redToMove;
    }

    /** True when the move follows the piece's rules, whether or not it exposes the own general. */
    public boolean canMove(int mv) {
        // gen writes the moves into this buffer and returns their count.
        int[] moves = new int[200];
        for (int i = gen(moves) - 1; i >= 0; i--) {
            if (moves[i] == mv) {
                return true;
            }
        }
        return false;
    }

    public boolean isLegal(int mv) {
        return canMove(mv) && safe(mv);
    }

    /** Plays a legal move and returns the captured piece. */
    public int makeMove(int mv) {
        // Legality is not checked here; callers pass moves from gen or moves already checked.
        int captured = squares[dst(mv)];
        squares[dst(mv)] = squares[src(mv)];
        squares[src(mv)] = 0;
        redToMove = !redToMove;
        return captured;
    }

    /**
     * The exact reverse of makeMove; it needs the same move and the piece that makeMove returned,
     * undone in reverse order of play.
     */
    private void undoMove(int mv, int captured) {
        redToMove = !redToMove;
        squares[src(mv)] = squares[dst(mv)];
        squares[dst(mv)] = captured;
    }

    public boolean inCheck() {
        return attacked(redToMove ? 1 : -1);
    }

    public boolean hasLegalMove() {
        int[] moves = new int[200];
        for (int i = gen(moves) - 1; i >= 0; i--) {
            // A move by the rules counts only if the mover's general is not attacked afterwards.
            if (safe(moves[i])) {
                return true;
            }
        }
        return false;
    }

    /** The move to play: a book move if there is one, else the best found by a search. */
    public int searchMove(int level) {
        // The key is the full toFen text, so a book line matches only when its board and side
        // letter match exactly.
        List<Integer> known = book.get(toFen());
        if (known != null) {
            int mv = known.get(RANDOM.nextInt(known.size()));
            // Book moves are checked, because a line can name a move that is illegal here.
            if (isLegal(mv)) {
                return mv;
            }
        }
        // level is clamped to 0..3, so depth runs 2..5, for example level 1 gives 3 and level 9
        // gives 5.
        int depth = 2 + Math.min(Math.max(level, 0), 3);
        int[] moves = new int[200];
        int n = order(moves, gen(moves));
        // Starting below -MATE lets the first legal move become best even when it loses to mate,
        // so 0 comes back only when there is no legal move.
        int best = 0, alpha = -MATE - 1;
        for (int i = 0; i < n; i++) {
            int captured = makeMove(moves[i]);
            // makeMove flipped the side, so the reversed sign names the side that just moved,
            // whose general must be safe.
            if (!attacked(redToMove ? -1 : 1)) {
                // The reply is searched for the opponent with the window negated, and its score
                // negated back to this side.
                int v = -search(depth - 1, -MATE - 1, -alpha, 1);
                if (v > alpha) {
                    alpha = v;
                    best = moves[i];
                }
            }
            undoMove(moves[i], captured);
        }
        return best;
    }

    // Alpha-beta from the side to move; below depth 0 only captures are searched.
    private int search(int depth, int alpha, int beta, int ply) {
        // Fixed before any move is made, so after makeMove it still names the side whose general
        // must stay safe.
        int me = redToMove ? 1 : -1;
        if (depth <= 0) {
            // In the capture-only tail a checked side with no legal move is mated; ply - MATE
            // makes a nearer mate worse for the loser, for example ply 3 gives -9997 and ply 5
            // gives -9995.
            if (attacked(me) && !hasLegalMove()) {
                return ply - MATE;
            }
            // evaluate scores from Red's side, and multiplying by me turns it to the mover's side,
            // for example 30 with Black to move becomes -30.
            alpha = Math.max(alpha, evaluate() * me);
            // A side may stand on its static score instead of capturing, and ply beyond 12 ends
            // capture chains.
            if (alpha >= beta || ply > 12) {
                return alpha;
            }
        }
        int[] moves = new int[200];
        int n = order(moves, gen(moves));
        boolean any = false;
        for (int i = 0; i < n; i++) {
            // order puts captures first, so the first move onto an empty square ends the captures
            // in the tail.
            if (depth <= 0 && squares[dst(moves[i])] == 0) {
                break;
            }
            int captured = makeMove(moves[i]);
            if (attacked(me)) {
                undoMove(moves[i], captured);
                continue;
            }
            any = true;
            int v = -search(depth - 1, -beta, -alpha, ply + 1);
            undoMove(moves[i], captured);
            // The opponent will avoid this line, so the rest need not be searched.
            if (v >= beta) {
                return v;
            }
            alpha = Math.max(alpha, v);
        }
        // With no legal move at depth above 0 the side to move has lost, scored ply - MATE; in the
        // tail, alpha keeps the stand-pat score.
        return any || depth <= 0 ? alpha : ply - MATE;
    }

    // Captures first, the most valuable victim first.
    private int order(int[] moves, int n) {
        // Insertion sort by captured value, highest first and stable, for example moves onto an
        // empty square, a rook and a pawn become rook, pawn, empty.
        for (int i = 1; i < n; i++) {
            int mv = moves[i], v = VALUE[Math.abs(squares[dst(mv)])], j = i;
            for (; j > 0 && VALUE[Math.abs(squares[dst(moves[j - 1])])] < v; j--) {
                moves[j] = moves[j - 1];
            }
            moves[j] = mv;
        }
        return n;
    }

    // Material plus small bonuses, from Red's side.
    private int evaluate() {
        int score = 0;
        for (int s = 0; s < 90; s++) {
            int p = squares[s], type = Math.abs(p), r = s / 9, c = s % 9;
            if (p == 0) {
                continue;
            }
            int v = VALUE[type];
            // A pawn over the river gains 10, and 5 more on files 3..5, for example a Red pawn at
            // row 4, file 4 is worth 10 + 10 + 5 = 25.
            if (type == PAWN && (p > 0 ? r <= 4 : r >= 5)) {
                v += 10 + (c >= 3 && c <= 5 ? 5 : 0);
            } else if (type == KNIGHT || type == CANNON) {
                // Knights and cannons gain 4 on the middle file down to 0 on the edges, for
                // example a knight on file 1 is 40 + 4 - 3 = 41.
                v += 4 - Math.abs(c - 4);
            }
            // Red adds and Black subtracts, so a positive score favours Red.
            score += p > 0 ? v : -v;
        }
        return score;
    }

    private boolean safe(int mv) {
        // Taken before makeMove flips the side, so it names the mover.
        int me = redToMove ? 1 : -1;
        int captured = makeMove(mv);
        boolean ok = !attacked(me);
        undoMove(mv, captured);
        return ok;
    }

    private static boolean on(int r, int c) {
        return r >= 0 && r < 10 && c >= 0 && c < 9;
    }

    private int add(int[] out, int n, int s, int r, int c, int me) {
        // The product is positive only for an own piece, so empty squares and enemy pieces are
        // both accepted.
        if (!on(r, c) || squares[r * 9 + c] * me > 0) {
            return n;
        }
        out[n] = move(s, r * 9 + c);
        return n + 1;
    }

    // Moves by the pieces' rules for the side to move, ignoring the own general's safety.
    private int gen(int[] out) {
        int n = 0, me = redToMove ? 1 : -1;
        for (int s = 0; s < 90; s++) {
            // Multiplying by me makes own pieces positive, so enemy pieces and empty squares match
            // no branch.
            int p = squares[s] * me, r = s / 9, c = s % 9;
            if (p == KING || p == ADVISOR) {
                for (int[] d : p == KING ? ORTH : DIAG) {
                    int rr = r + d[0], cc = c + d[1];
                    // One step inside the palace: files 3..5 and rows 7..9 for Red, 0..2 for
                    // Black.
                    if (cc >= 3 && cc <= 5 && (me > 0 ? rr >= 7 : rr <= 2)) {
                        n = add(out, n, s, rr, cc, me);
                    }
                }
            } else if (p == BISHOP) {
                for (int[] d : DIAG) {
                    int rr = r + 2 * d[0], cc = c + 2 * d[1];
                    // The bishop stays on its own half and needs the midpoint of the jump empty.
                    if (on(rr, cc) && (me > 0 ? rr >= 5 : rr <= 4) && squares[s + d[0] * 9 + d[1]] == 0) {
                        n = add(out, n, s, rr, cc, me);
                    }
                }
            } else if (p == KNIGHT) {
                for (int[] d : ORTH) {
                    // The orthogonal leg must be empty; then both jumps beyond it are tried, for
                    // example leg up gives (r-2, c-1) and (r-2, c+1).
                    if (on(r + d[0], c + d[1]) && squares[s + d[0] * 9 + d[1]] == 0) {
                        n = add(out, n, s, r + 2 * d[0] + d[1], c + 2 * d[1] + d[0], me);
                        n = add(out, n, s, r + 2 * d[0] - d[1], c + 2 * d[1] - d[0], me);
                    }
                }
            } else if (p == ROOK || p == CANNON) {
                for (int[] d : ORTH) {
                    boolean screen = false;
                    for (int rr = r + d[0], cc = c + d[1]; on(rr, cc); rr += d[0], cc += d[1]) {
                        int q = squares[rr * 9 + cc];
                        if (q == 0) {
                            if (!screen) {
                                // Empty squares count only before a screen; they are written
                                // directly because an empty square can never hold an own piece.
                                out[n++] = move(s, rr * 9 + cc);
                            }
                        } else if (p == ROOK || screen) {
                            n = add(out, n, s, rr, cc, me);
                            break;
                        } else {
                            screen = true;
                        }
                    }
                }
            } else if (p == PAWN) {
                // Forward is row minus me, so Red pawns move toward row 0 and Black pawns toward
                // row 9.
                n = add(out, n, s, r - me, c, me);
                // Sideways steps are allowed only after crossing the river, which is rows 0..4 for
                // Red and 5..9 for Black.
                if (me > 0 ? r <= 4 : r >= 5) {
                    n = add(out, n, s, r, c - 1, me);
                    n = add(out, n, s, r, c + 1, me);
                }
            }
        }
        return n;
    }

    // Whether the general of side me (1 Red, -1 Black) is attacked or faces the other general.
    private boolean attacked(int me) {
        int k = 0;
        while (k < 90 && squares[k] != me * KING) {
            k++;
        }
        if (k == 90) {
            // A missing general counts as attacked, so the search and safe treat such a position
            // as lost.
            return true;
        }
        int r = k / 9, c = k % 9;
        for (int[] d : ORTH) {
            boolean screen = false;
            for (int rr = r + d[0], cc = c + d[1]; on(rr, cc); rr += d[0], cc += d[1]) {
                // q is positive only for the other side's pieces.
                int q = -me * squares[rr * 9 + cc];
                if (q == 0) {
                    continue;
                }
                if (screen) {
                    if (q == CANNON) {
                        return true;
                    }
                    break;
                }
                // The other general on an open file counts as an attack, which keeps the two
                // generals from facing each other.
                if (q == ROOK || q == KING) {
                    return true;
                }
                // The first piece of either colour becomes the screen, and only an enemy cannon
                // directly behind it attacks.
                screen = true;
            }
        }
        for (int dr = -2; dr <= 2; dr++) {
            for (int dc = -2; dc <= 2; dc++) {
                // Offsets with |dr * dc| == 2 are the eight knight jumps; the leg checked is the
                // square next to the knight on the way to the general, for example for a knight at
                // (r+2, c+1) it is (r+1, c+1).
                if (Math.abs(dr * dc) == 2 && on(r + dr, c + dc) && -me * squares[(r + dr) * 9 + c + dc] == KNIGHT
                        && squares[(r + (Math.abs(dr) == 2 ? dr / 2 : dr)) * 9 + c + (Math.abs(dc) == 2 ? dc / 2 : dc)] == 0) {
                    return true;
                }
            }
        }
        // An enemy pawn attacks from the square in front of the general toward the enemy side, or
        // from either side of it.
        return (on(r - me, c) && -me * squares[k - me * 9] == PAWN) || (c > 0 && -me * squares[k - 1] == PAWN)
                || (c < 8 && -me * squares[k + 1] == PAWN);
    }
}
