/*
 * Lists the game packages and game ids used for shared data; the arrays are parallel, entry i of
 * one pairing with entry i of the other, so both must keep the same length and order.
 */
package in.mellavo.pspn;

public class ShareConfig {
    public static final String[] GAME_PACKAGES = {
            "in.mellavo.wordtrip",
            "in.mellavo.tripcross",
            "in.crossy.daily_crossword",
            "in.WordSearch.WordBliss",
            "in.cardgame.solitaire",
            "com.littleengine.wordpal",
            "in.crossword.wordplanet",
            "in.daily_puzzle.crossword",
            "in.mellavo.wordbingo",
            "in.tripeaks.solitaire",
            "in.mellavo.wordsearch"
    };
    public static final int[] GAME_IDS = {9, 11, 8, 14, 16, 10, 15, 17, 20, 18, 22};
}
