package lib.chat.core.event

/** Runs when the message input's attachment button is pressed; the host offers the sources. */
fun interface MessageInputClickHandler {
    fun onClick()
}

/** Runs when a chosen file is refused; the host tells the user. */
fun interface FileNotValidHandler {
    fun onFileNotValid()
}
