/*
 * A marker interface for services supplied through the component container.
 */
package services

interface ProvidedService
