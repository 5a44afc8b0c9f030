/*
 * On any error, sets isLoading to false in a copy of the view state; a null state stays null.
 */
package com.valvolor.chat.demo.chat.fragment.logic

import io.reactivex.functions.Consumer

internal class LoadErrorConsumer(
    private val viewModel: ChatViewModel
) : Consumer<Throwable?> {
    override fun accept(e: Throwable?) {
        viewModel.viewState.value = viewModel.viewState.value?.copy(isLoading = false)
    }
}
