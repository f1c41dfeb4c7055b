package com.bradaria.yishengjun.base

import android.os.Bundle
import android.view.View
import com.ralrarel.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

/**
 * Base of the main screen's tabs: requireView(), which support 27's Fragment lacks, and EventBus
 * delivery for tabs with @Subscribe methods (ShopFragment takes the location result so).
 */
abstract class BaseAppFragment : BaseFragment() {

    /**
     * Throws before onCreateView and after onDestroyView, when view is null.
     */
    fun requireView(): View = view!!

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // register throws EventBusException for a class without @Subscribe methods. Catching
            // it lets such tabs share this base.
            EventBus.getDefault().register(this)
        } catch (e: EventBusException) {
            // 没有 @Subscribe 方法
        }
    }

    override fun onDestroyView() {
        // The isRegistered check is needed because registration above may have failed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
