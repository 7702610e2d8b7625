// Stands in for kotterknife's ButterKnife.kt (Jake Wharton's `bindView` delegates), which is a
// source file, not a published artifact: only the RecyclerView.ViewHolder form the app calls.
package butterknife

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        LazyView(id)

/**
 * Looks the view up on first read and keeps it; a missing id fails at that read.
 */
private class LazyView<V : View>(private val id: Int) : ReadOnlyProperty<RecyclerView.ViewHolder, V> {
    private var view: V? = null

    override fun getValue(thisRef: RecyclerView.ViewHolder, property: KProperty<*>): V =
            view ?: (thisRef.itemView.findViewById<V>(id)
                    ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")).also { view = it }
}
