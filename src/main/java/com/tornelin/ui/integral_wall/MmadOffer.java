package com.tornelin.ui.integral_wall;

/**
 * mobile7积分墙：com.jalvarix.wall，与Offer相同
 */
public class MmadOffer extends Offer {
}
