package co.fentenex.game.iab.data;

public enum Store {
    // CafeBazaar store
    CafeBazaar
}
