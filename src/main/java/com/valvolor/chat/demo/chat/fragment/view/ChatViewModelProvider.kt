package com.valvolor.chat.demo.chat.fragment.view

import androidx.lifecycle.ViewModelProvider

/**
 * Each call makes a provider for the fragment's view models; nothing is cached here.
 */
internal class ChatViewModelProvider(
  private val fragment: ChatFragment
) : () -> ViewModelProvider {

  override fun invoke(): ViewModelProvider = ViewModelProvider(fragment)
}
