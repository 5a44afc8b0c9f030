package com.valvolor.chat.demo.chat.fragment.view

import l.b.c.f.a_2
import l.b.c.f.b_2

/**
 * Each call passes the fragment to b_2.a; nothing is cached here.
 */
internal class ChatViewModelProvider(
  private val fragment: ChatFragment
) : () -> a_2 {

  override fun invoke(): a_2 = b_2.a(fragment)
}
