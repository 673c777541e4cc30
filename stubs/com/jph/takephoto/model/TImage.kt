// Replaces the TakePhoto library, which is not served here.
package com.jph.takephoto.model

/** An image's original and compressed paths. */
class TImage private constructor(val originalPath: String) {
    lateinit var compressPath: String

    enum class FromType { OTHER }

    companion object {
        fun of(path: String, fromType: FromType) = TImage(path)
    }
}
