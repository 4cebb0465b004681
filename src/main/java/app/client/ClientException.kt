/*
 * An exception for client failures that carries only a message.
 */
package app.client

class ClientException(message: String) : Exception(message)
