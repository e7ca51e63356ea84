package im.zego.superboard

// No-op callback used by createDocsAndWhiteBoardView.
internal object CreateDocsAndWhiteBoardViewLambda : (Int) -> Unit {
    /**
     * Ignores the Int it receives, so invoking it has no effect.
     */
    override fun invoke(value: Int) {
    }

}
