package com.fenmelio.appconsentv3.ui

import com.fenmelio.appconsent.core.model.Notice
import kotlinx.coroutines.flow.FlowCollector

internal class AppConsentBusinessImplFirstLaunchClosure1x1x1 : suspend (FlowCollector<Notice>, Throwable) -> Unit {

    // Errors raised by the notice flow are swallowed without emitting anything.
    override suspend fun invoke(collector: FlowCollector<Notice>, cause: Throwable) {
    }
}
