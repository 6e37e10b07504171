package com.caltavia.study.zgxq.jchess.game;

/** What a GameLogic reports to its screen, always on the main thread. */
public interface IGameCallback {
    void postStartThink();

    void postEndThink();

    /** soundId: 0 for a move, 1 for a capture. */
    void postPlaySound(int soundId);

    void postShowMessage(String msg);

    void postShowMessage(int resId);
}
