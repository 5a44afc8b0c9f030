/*
 * Handles a request error: if it is an HTTP error whose body contains the TOO_MANY_MESSAGES
 * marker, posts a TooManyMessagesEvent; the loading flag is cleared in every case.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import chat.client.ui.common.bus.ChatEventBus
import chat.client.ui.events.TooManyMessagesEvent
import io.reactivex.functions.Consumer
import retrofit2.HttpException

internal class TooManyMessagesErrorConsumer(
    private val viewModel: ChatViewModel
) : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        try {
            // A non-HTTP error or a missing body becomes an empty string, which never matches.
            val body = (throwable as? HttpException)?.response()?.errorBody()?.string() ?: ""
            if (body.contains("TOO_MANY_MESSAGES")) {
                ChatEventBus.instance.post(TooManyMessagesEvent())
            }
        }
        catch (ex: Exception) {
            viewModel.viewState.value = viewModel.viewState.value?.copy(isLoading = false)
        }
        // Runs whether or not reading the body threw, so loading is always cleared.
        viewModel.viewState.value = viewModel.viewState.value?.copy(isLoading = false)
    }
}
