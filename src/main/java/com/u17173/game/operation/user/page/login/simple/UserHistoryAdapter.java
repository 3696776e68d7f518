/*
 * Spinner adapter over saved history users. getView renders the collapsed selection, and
 * getDropDownView renders each row with a delete icon. Tapping that icon opens a ConfirmDialog
 * through RemoveUserDialogController. Confirming calls removeUser, which deletes the matching user
 * from a copy of the list and from UserManager, swaps the copy in and refreshes the spinner. When
 * the list ends up empty, the registered EmptyHistoryListener fires; the login page uses it to
 * switch to mobile mode.
 */
package com.u17173.game.operation.user.page.login.simple;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.AccountUtil;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.StringUtil;
import com.u17173.game.operation.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

class UserHistoryAdapter extends BaseAdapter {

    /**
     * Optional; removeUser checks for null before firing it.
     */
    private EmptyHistoryListener listener;

    private List<User> users;

    public UserHistoryAdapter(List<User> users) {
        this.users = users;
    }

    /**
     * Does nothing when EasyActivity has no alive activity. A mobile user with a non-empty mobile
     * number is named by that number in the prompt; every other user is named by username.
     */
    private void showRemoveConfirm(final User user) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        String userName;
        if (user.isMobile() && StringUtil.isNotEmpty(user.mobile)) {
            userName = user.mobile;
        } else {
            userName = user.username;
        }
        String message = ResUtil.getString(activity, "g17173_user_remove_history_account_confirm", userName);
        RemoveUserDialogController controller = new RemoveUserDialogController(this, message, user);
        ConfirmDialog dialog = ConfirmDialog.newInstance(activity, controller);
        dialog.show();
    }

    /**
     * Matches by id rather than object identity and removes at most the first match. The loop
     * breaks right after the removal, so iteration does not continue over the changed list. The
     * list is copied, so the list given to the constructor is left as it was. Example: with users
     * [A, B], removing B leaves [A] and fires nothing; removing A next leaves [], and onEmpty
     * fires. When nothing matches, the copy is still swapped in and the spinner is notified.
     */
    public void removeUser(User user) {
        boolean isEmpty;
        List<User> newUsers = new ArrayList<>(this.users);
        for (User historyUser : newUsers) {
            if (historyUser.id.equals(user.id)) {
                newUsers.remove(historyUser);
                UserManager.getInstance().removeHistoryUser(historyUser);
                break;
            }
        }
        this.users = newUsers;
        notifyDataSetChanged();
        isEmpty = users.isEmpty();
        if (isEmpty && listener != null) {
            listener.onEmpty();
        }
    }

    public void setEmptyListener(EmptyHistoryListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    /**
     * Inflates a row only when none is recycled and keeps a holder in the row's tag. The delete
     * listener is attached once at inflation and finds its user through the position tag, which is
     * refreshed on every bind, so a recycled row acts on its current position.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        UserHistoryAdapter.HistoryItemHolder holder;
        Context context = parent.getContext();
        User user = users.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, EasyResources.getLayoutId("g17173_user_account_spinner_item"), null);

            holder = new UserHistoryAdapter.HistoryItemHolder();
            holder.icon = (ImageView) convertView.findViewById(ResUtil.getId(context, "ivIcon"));
            holder.name = (TextView) convertView.findViewById(ResUtil.getId(context, "tvName"));
            holder.clean = (ImageView) convertView.findViewById(ResUtil.getId(context, "ivClean"));
            holder.clean.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // The position is read from the tag when tapped, and the user is looked up in
                    // the list at that moment.
                    int index = (int) v.getTag();
                    User user = users.get(index);
                    showRemoveConfirm(user);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (UserHistoryAdapter.HistoryItemHolder) convertView.getTag();
        }

        AccountUtil.setHistoryIcon(holder.icon, user);
        AccountUtil.setName(holder.name, user);
        holder.clean.setTag(position);

        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id shifts when an earlier user is removed.
        return position;
    }

    /**
     * Renders the collapsed spinner with a separate layout that has no delete icon, so clean stays
     * null in holders created here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHistoryAdapter.HistoryItemHolder holder;
        Context context = parent.getContext();
        User user = users.get(position);

        if (convertView == null) {
            convertView = View.inflate(context, EasyResources.getLayoutId("g17173_user_account_spinner_selected"), null);

            holder = new UserHistoryAdapter.HistoryItemHolder();
            holder.icon = (ImageView) convertView.findViewById(ResUtil.getId(context, "ivIcon"));
            holder.name = (TextView) convertView.findViewById(ResUtil.getId(context, "tvName"));

            convertView.setTag(holder);
        } else {
            holder = (UserHistoryAdapter.HistoryItemHolder) convertView.getTag();
        }

        AccountUtil.setHistoryIcon(holder.icon, user);
        AccountUtil.setName(holder.name, user);

        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag; clean is only filled for drop-down rows.
     */
    public static class HistoryItemHolder {
        public ImageView icon;
        public TextView name;
        public ImageView clean;
    }

    /**
     * Fired by removeUser whenever the list is empty after the call.
     */
    public interface EmptyHistoryListener {

        void onEmpty();
    }
}
