package com.valvolor.chat.model.response

/**
 * The server's answer to a delete; its arrival is all that is read.
 */
class DeleteResponse
