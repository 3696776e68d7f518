/*
 * Fetches customer-service info from the user service and passes its message text to the page. The
 * loaded flag is set only after a successful response. A failed request, reported through
 * DataServiceExceptionHandler, leaves the flag false, so the next call retries. Calls made while a
 * request is still pending are not blocked and start another request.
 */
package com.u17173.game.operation.user.page.customerservice;

import android.annotation.SuppressLint;

import com.u17173.game.operation.data.UserService;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.CustomerService;
import com.u17173.game.operation.data.model.Result;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

/**
 * 获取客服信息逻辑
 */
public class CustomerServicePresenter implements CustomerServiceView {


    private CustomerServiceContentView page;
    private UserService userService;

    // 已加载则无需重复调用
    private boolean loaded;

    public static CustomerServiceContentView getPage(CustomerServicePresenter customerServicePresenter) {
        return customerServicePresenter.page;
    }

    /**
     * Writes the flag and returns the same value; writing false makes the next loadCustomerService
     * fetch again.
     */
    public static boolean setLoaded(CustomerServicePresenter customerServicePresenter, boolean loaded) {
        customerServicePresenter.loaded = loaded;
        return loaded;
    }

    public CustomerServicePresenter(CustomerServiceContentView page, UserService userService) {
        this.page = page;
        this.userService = userService;
        this.loaded = false;
    }

    @Override
    @SuppressLint("CheckResult")
    public void loadCustomerService() {
        if (loaded) {
            return;
        }

        userService.getCustomerService(new ResponseCallback<Result<CustomerService>>() {
            @Override
            public void onSuccess(Response<Result<CustomerService>> response) {
                // Takes the data object from the parsed result and forwards only its message field
                // to the page.
                CustomerService customerService = response.getModel().data;
                page.setContent(customerService.message);
                // Set after setContent, so later calls, such as the page's next onResume, return
                // at once without a request.
                loaded = true;
            }

            @Override
            public void onFail(Throwable t) {
                DataServiceExceptionHandler.handle(t);
            }
        });
    }
}
