/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galtanix.cleaner.newsecurity.proremover.helper;

class CacheScannerMarker {
}
