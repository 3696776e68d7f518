/*
 * Shows customer-service text in the tvContent view, with CustomerServicePresenter fetching it.
 * Each onResume asks the presenter to load, and the presenter answers through setContent.
 * contentView is found in onViewCreated, so the view must be created before the first resume.
 */
package com.u17173.game.operation.user.page.customerservice;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.user.page.PageHost;
import com.u17173.game.operation.user.page.base.BasePage;
import com.u17173.game.operation.util.ResUtil;

/**
 * 客服
 */
public class CustomerServicePage extends BasePage<CustomerServiceView> implements CustomerServiceContentView {

    private TextView contentView;

    public CustomerServicePage(@NonNull PageHost host) {
        super(host);
    }

    @Nullable
    @Override
    public CustomerServiceView createPresenter() {
        // Called from the BasePage constructor, so this page is handed over before contentView has
        // been looked up.
        return new CustomerServicePresenter(this, DataManager.getInstance().getUserService());
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        contentView = view.findViewById(ResUtil.getId(getActivity(), "tvContent"));
    }

    @Override
    public void setContent(String content) {
        contentView.setText(content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取客服信息
        getPresenter().loadCustomerService();
    }
}
