package androidx.databinding;

/**
 * The per-app binding component. Every binding adapter of this app is static, so it has no getters.
 */
public interface DataBindingComponent {
}
