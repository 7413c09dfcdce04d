/*
 * Drives the moments tab of the home screen against the shared server. openFeed signs in one user
 * who posts the other moments, then a second user who posts one moment with two images, and opens
 * VestMainActivity on the tab. The helpers scroll a row into view, read its texts, fake pulls on
 * the refresh layout, take the next started intent and tap the bottom dialog's entry. Each test
 * then checks paging, category tabs, likes, delete and report, chat, editing with comments, and
 * the photo viewer through the adapter data and the views.
 */
package com.valtaria.majiabao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtaria.majiabao.common.activity.VestComplainActivity;
import com.valtaria.majiabao.common.activity.VestPhotoSquareActivity;
import com.valtaria.majiabao.common.bean.MomentsListBean;
import com.valtaria.majiabao.moment.activity.VestEditActivity;
import com.valtaria.majiabao.moment.activity.VestMomentsInfoActivity;
import com.valtaria.majiabao.moment.adapter.MomentUserAdapter;
import com.valtaria.majiabao.moment.adapter.MomentsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's moments tab and the screens it opens. */
public class FeedTest extends AppTest {

    /**
     * Uid of the first user, whose moments fill rows 1 and on, the newest first.
     */
    private String other;
    private Activity home;
    private RecyclerView list;

    /** Another user's moments, then the user's own with two images; the home on the moments tab. */
    private MomentsAdapter openFeed(int othersMoments) {
        other = login(newPhone());
        for (int i = 0; i < othersMoments; i++) {
            addMoment("content", "other " + i);
        }
        // This second login replaces the stored uid and token. The home and later posts therefore
        // act as the user whose moment is newest and sits at row 0.
        login(newPhone());
        addMoment("content", "mine", "imgs", "http://localhost/a.png,http://localhost/b.png");
        home = Robolectric.buildActivity(VestMainActivity.class).setup().get();
        home.findViewById(R.id.tv_tab_moment).performClick();
        shadowOf(getMainLooper()).idle();
        list = home.findViewById(R.id.moments_rv);
        MomentsAdapter adapter = (MomentsAdapter) list.getAdapter();
        // The list loads through HttpApi, so the test waits until the first answer lands.
        waitFor(() -> adapter.getItemCount() > 0);
        return adapter;
    }

    private View row(int position) {
        // RecyclerView keeps view holders only for rows it has laid out, so the test scrolls and
        // idles the looper before looking the row up. A row never laid out gives a
        // NullPointerException.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void pull(int dy) {
        View layout = home.findViewById(R.id.refreshLayout);
        // Only the down and up positions matter to the layout, so a dy of -400 is a pull up that
        // loads more and 400 is a pull down that refreshes. Both pass its 100 px threshold.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    private Intent started() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the only entry of the bottom dialog and answers its text. */
    private String tapBottomDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The entry is taken as the first child of the dialog's content view.
        TextView entry = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        entry.performClick();
        return entry.getText().toString();
    }

    @Test
    public void feedPagesOnAndRefreshesByCategory() {
        // 20 others plus mine make 21 moments, and the first page holds 20: mine at index 0, then
        // other 19 down to other 1.
        MomentsAdapter adapter = openFeed(20);
        assertEquals(20, adapter.getItemCount());
        assertEquals("mine", adapter.getData().get(0).getContent());
        row(19);
        // Pulling up at the end loads the next page, which holds only other 0.
        pull(-400);
        waitFor(() -> adapter.getItemCount() > 20);
        assertEquals("other 0", adapter.getData().get(20).getContent());
        // Row 0 is the user's own moment, so its dialog offers delete. After the delete, other 19
        // moves to the top.
        row(0).findViewById(R.id.img_report).performClick();
        tapBottomDialog();
        waitFor(() -> "other 19".equals(adapter.getData().get(0).getContent()));

        // The only category-2 moment in this test. The tab tap colours its label black, and the
        // pull down at the top reloads that category alone.
        addMoment("content", "second tab", "cate_id", "2");
        home.findViewById(R.id.rl_moment_cate_two).performClick();
        assertEquals(home.getColor(R.color.black), ((TextView) home.findViewById(R.id.tv_tab_two)).getCurrentTextColor());
        // Scrolls back to the top, because a pull down refreshes only when the list can't scroll
        // up.
        row(0);
        pull(400);
        waitFor(() -> adapter.getItemCount() == 1);
        assertEquals("second tab", adapter.getData().get(0).getContent());
    }

    @Test
    public void chatOpensFromUserStripAndRowIcon() {
        openFeed(1);
        RecyclerView users = home.findViewById(R.id.rcy_recommend);
        waitFor(() -> users.getAdapter().getItemCount() > 1);
        shadowOf(getMainLooper()).idle();
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chat = started();
        assertEquals("swb.jap.ab.GZ", chat.getComponent().getClassName());
        assertEquals(((MomentUserAdapter) users.getAdapter()).getData().get(0).getUid(), chat.getStringExtra("toUid"));

        // Row 1 holds the other user's moment, so its chat icon must send that user's uid and the
        // name shown in the row.
        row(1).findViewById(R.id.imgV_chat).performClick();
        chat = started();
        assertEquals("swb.jap.ab.GZ", chat.getComponent().getClassName());
        assertEquals(other, chat.getStringExtra("toUid"));
        assertEquals(text(1, R.id.tv_name), chat.getStringExtra("to_nickname"));
    }

    @Test
    public void likeAndUnlikeShowServerCount() {
        MomentsAdapter adapter = openFeed(1);
        // The label is the server's love_count followed by 喜欢. is_love turns to 1 for the
        // signed-in user after the like.
        assertEquals("0喜欢", text(1, R.id.tv_love));
        row(1).findViewById(R.id.tv_love).performClick();
        waitFor(() -> "1喜欢".equals(text(1, R.id.tv_love)));
        assertEquals("1", adapter.getData().get(1).getIs_love());
        // A second tap undoes the like, and the server's count falls back to 0.
        row(1).findViewById(R.id.tv_love).performClick();
        waitFor(() -> "0喜欢".equals(text(1, R.id.tv_love)));
    }

    @Test
    public void reportIconDeletesOwnOrReportsOthers() {
        MomentsAdapter adapter = openFeed(1);
        // On someone else's moment the dialog offers 举报, which opens VestComplainActivity for the
        // author's uid.
        row(1).findViewById(R.id.img_report).performClick();
        assertEquals("举报", tapBottomDialog());
        Intent report = started();
        assertEquals(VestComplainActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other, report.getStringExtra("toUid"));

        String mine = adapter.getData().get(0).getId();
        // On the user's own moment the dialog offers 删除, which deletes the moment on the server
        // and drops it from the list.
        row(0).findViewById(R.id.img_report).performClick();
        assertEquals("删除", tapBottomDialog());
        waitFor(() -> !adapter.getData().get(0).getId().equals(mine));
        // Asking the server for the deleted id answers an empty list.
        assertEquals("0", post("api/Third.Moments/listMoments", "moments_id", mine).getAsJsonObject("data").getAsJsonArray("list").size() + "");
    }

    @Test
    public void editedMomentReloadsFeedAndCommentBumpsOpenedRow() {
        MomentsAdapter adapter = openFeed(1);
        home.findViewById(R.id.img_add).performClick();
        // Robolectric doesn't launch the started editor, so the test builds it from that intent.
        Activity editor = Robolectric.buildActivity(VestEditActivity.class, started()).setup().get();
        ((TextView) editor.findViewById(R.id.edt_input)).setText("from the editor");
        editor.findViewById(R.id.tv_send).performClick();
        // Sending finishes the editor, and the feed reloads with the new moment on top; the old
        // one moves to row 1.
        waitFor(() -> "from the editor".equals(adapter.getData().get(0).getContent()));
        assertTrue(editor.isFinishing());

        row(1).performClick();
        Intent open = started();
        // The opened moment reaches the detail screen whole, as the serialized momentData extra.
        assertEquals("mine", ((MomentsListBean.ListBean) open.getSerializableExtra("momentData")).getContent());
        Activity info = Robolectric.buildActivity(VestMomentsInfoActivity.class, open).setup().get();
        RecyclerView moment = info.findViewById(R.id.rv_moment);
        assertEquals("mine", ((TextView) moment.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        ((TextView) info.findViewById(R.id.edt_input)).setText("nice");
        info.findViewById(R.id.tv_send).performClick();
        // The comment bumps the opened feed row to 评论1 without a reload. Index 0, the newer
        // moment, keeps comment_num 0.
        waitFor(() -> "评论1".equals(text(1, R.id.tv_comments)));
        assertEquals(1, ((RecyclerView) info.findViewById(R.id.rv_comments)).getAdapter().getItemCount());
        assertEquals("0", adapter.getData().get(0).getComment_num());
    }

    @Test
    public void rowShowsPersonAndOpensTappedPhoto() {
        openFeed(1);
        // The server gives every user age 25, so the label reads 25岁, and the test expects
        // color_525AE9 for it.
        assertEquals("25岁", text(0, R.id.tv_age));
        assertEquals(home.getColor(R.color.color_525AE9), ((TextView) row(0).findViewById(R.id.tv_age)).getCurrentTextColor());
        assertEquals("评论0", text(0, R.id.tv_comments));
        // The same icon view shows icon_delete on the user's own row and the report icon on other
        // users' rows.
        assertEquals(R.mipmap.icon_delete, shadowOf(((ImageView) row(0).findViewById(R.id.img_report)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_moment_report_vest, shadowOf(((ImageView) row(1).findViewById(R.id.img_report)).getDrawable()).getCreatedFromResId());

        RecyclerView images = (RecyclerView) row(0).findViewById(R.id.image_rv);
        // Tapping the second image opens the photo viewer at position 1, with all of the moment's
        // URLs in order.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent photo = started();
        assertEquals(VestPhotoSquareActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals(1, photo.getIntExtra("position", 0));
        assertEquals(Arrays.asList("http://localhost/a.png", "http://localhost/b.png"), photo.getStringArrayListExtra("photo_urls"));
        // Building the viewer checks that it starts from that intent without throwing.
        Robolectric.buildActivity(VestPhotoSquareActivity.class, photo).setup();
    }
}
