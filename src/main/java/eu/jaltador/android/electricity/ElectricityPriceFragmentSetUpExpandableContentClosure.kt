/*
 * Function object that, given the expandable binding, empties the expandable's content layout and
 * then puts the content binding's root into it, so running it again does not leave two copies.
 */
package eu.jaltador.android.electricity

import eu.jaltador.android.databinding.ContentElectricityPriceBinding
import eu.jaltador.android.databinding.FragmentElectricityPriceExpandableBinding

internal class ElectricityPriceFragmentSetUpExpandableContentClosure(val contentB: ContentElectricityPriceBinding) : (FragmentElectricityPriceExpandableBinding) -> Unit {
    override fun invoke(_expandableBinding: FragmentElectricityPriceExpandableBinding) {
        _expandableBinding.expandableElectricityPrice.contentLayout.removeAllViews()
        _expandableBinding.expandableElectricityPrice.contentLayout.addView(contentB.root)
    }
}
