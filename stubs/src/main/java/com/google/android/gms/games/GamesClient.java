// Stand-in for Play Games' client (com.google.android.gms.games.GamesClient): it shows no popups.
package com.google.android.gms.games;

import android.view.View;

import com.google.android.gms.tasks.Task;

public class GamesClient {
    public Task<Void> setViewForPopups(View view) {
        return new Task<>(null, null);
    }
}
