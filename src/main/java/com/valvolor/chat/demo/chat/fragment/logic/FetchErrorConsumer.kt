/*
 * On any error, clears the loading flag in the view model's state; a null state stays null.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class FetchErrorConsumer(
    private val viewModel: ChatViewModel
) : Consumer<Throwable?> {
    override fun accept(throwable: Throwable?) {
        viewModel.viewState.value = viewModel.viewState.value?.copy(isLoading = false)
    }
}
