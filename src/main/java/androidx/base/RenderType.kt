package androidx.base

/** The view the video is drawn on. */
enum class RenderType { TextureView, SurfaceView }
