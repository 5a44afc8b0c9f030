package com.valvolor.chat.demo.chat.fragment.view

import androidx.lifecycle.ViewModelProvider as a_2

/**
 * Each call makes a provider for the fragment's view models; nothing is cached here.
 */
internal class ChatViewModelProvider(
  private val fragment: ChatFragment
) : () -> a_2 {

  override fun invoke(): a_2 = a_2(fragment)
}
