/* Stand-in for Play Games' PlayerBuffer: the players a load returned. */
package com.google.android.gms.games;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlayerBuffer extends AbstractDataBuffer<Player> {
    public PlayerBuffer(List<Player> items) {
        super(items);
    }
}
