package com.dalnenia.android.movistartv.fragments.trivia;

import java.util.HashMap;
import java.util.Map;

/**
 * The trivia game state kept per program by DataBaseTrivia.
 */
public class DataGameTrivia {

    public int vidas;
    public int puntaje;
    public int nivel;
    public boolean next_level;
    public boolean game_over;
    public boolean nivel_1_activo;
    public boolean nivel_2_activo;
    public boolean nivel_3_activo;
    public boolean isShare;
    /** Level id to "level passed", as TriviaMaxFragment last read them from the server. */
    public Map<Integer, Boolean> activeLevels = new HashMap<Integer, Boolean>();
    public Map<Integer, Boolean> blockedLevels = new HashMap<Integer, Boolean>();
}
