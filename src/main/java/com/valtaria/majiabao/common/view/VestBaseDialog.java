/*
 * Builds a new Dialog on each call around a view made in code, and keeps only the latest one,
 * which getDialog and dismissDialog act on. The info pop-up reuses the feed's row adapter with a
 * one-item list. The bottom pop-up is a single clickable line of text.
 */
package com.valtaria.majiabao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.moment.adapter.MomentsPersonAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The app's pop-ups: one moment in the middle of the screen, or one action at the bottom.
 */
public class VestBaseDialog {

    private final Context context;
    private Dialog dialog;

    public VestBaseDialog(Context context) {
        this.context = context;
    }

    /** Shows the moment as the feed's row shows it. */
    public void showInfoDialog(MomentsListBean.ListBean bean) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        MomentsPersonAdapter adapter = new MomentsPersonAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // Wrapped in a new ArrayList because the adapter keeps this list and addData may grow it,
        // and Collections.singletonList cannot grow.
        adapter.setNewData(new ArrayList<>(Collections.singletonList(bean)));
        show(recyclerView, Gravity.CENTER);
    }

    public void showBottomDialog(String text, View.OnClickListener listener) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        // Padding is in pixels, not dp, so the row height changes with screen density.
        textView.setPadding(0, 40, 0, 40);
        // The listener receives the text view, and the dialog stays open unless the listener calls
        // dismissDialog.
        textView.setOnClickListener(listener);
        show(textView, Gravity.BOTTOM);
    }

    private void show(View view, int gravity) {
        dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(gravity);
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
