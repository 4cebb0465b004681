/*
 * Pairs a serializer with the credentials used to fetch documents.
 */
package remote

import credentials.CredentialsSource
import serialization.Serializer

class DocumentFetcher(val serializer: Serializer, val credentials: CredentialsSource)
