package lib.chat.core.event

/** The room has newer messages than the list shows. */
class RefreshEvent
