package com.selnonex.nbp_client.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selnonex.nbp_client.epg.EpgProgram;

/**
 * One programme of the player's EPG row: its title, in the colour given by setColor.
 */
public class EpgItemView {
    private final TextView view;

    public EpgItemView(Context context, EpgProgram program) {
        view = new TextView(context);
        view.setSingleLine();
        view.setText(program.getTitle());
    }

    public void setColor(int color) {
        view.setTextColor(color);
    }

    public View getView() {
        return view;
    }
}
