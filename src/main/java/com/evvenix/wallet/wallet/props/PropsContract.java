package com.evvenix.wallet.wallet.props;

import com.evvenix.wallet.bean.PropsEntity;

import java.util.List;

/** My props page and its presenter. */
public interface PropsContract {

    /**
     * Implemented by the my-props page.
     */
    interface View {
        void addPropsItem(List<PropsEntity> items);

        /** A FullRelativeLayout state: 0 list, 1 empty, 2 loading, 3 no network. */
        void switchStateView(int state);
    }

    /**
     * start() asks for the first page; retry repeats the last request with the same arguments.
     */
    interface Presenter {
        void start();

        /** A page of props: the first (isFirst), or the one after the prop lastId. */
        void requestPropsList(boolean isFirst, String lastId);

        /** Asks again for the page that failed. */
        void retryRequestPropsList();
    }
}
