/*
 * Wraps an amount of fen and converts it to yuan.
 */
package com.bririrex.game.utils;

import java.math.BigDecimal;

/**
 * An amount of RMB, kept in fen (1 yuan = 100 fen).
 */
public class SGMoneyUtils {

    private final BigDecimal fen;

    private SGMoneyUtils(BigDecimal fen) {
        this.fen = fen;
    }

    public static SGMoneyUtils createFromRMBFen(BigDecimal fen) {
        return new SGMoneyUtils(fen);
    }

    public BigDecimal valueOfRMBFen() {
        return fen;
    }

    public BigDecimal valueOfRMBYuan() {
        // Dividing by 100 is always exact, so no rounding is needed: 1999 fen gives 19.99.
        return fen.divide(new BigDecimal(100));
    }
}
