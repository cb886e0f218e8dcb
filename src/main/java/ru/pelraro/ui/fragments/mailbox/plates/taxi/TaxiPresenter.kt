package ru.pelraro.ui.fragments.mailbox.plates.taxi

interface TaxiPresenter {

    val isTaxiAvailable: Boolean

    fun onPlateShown()

    fun openMap()

    fun openTaxiApp()

    fun openCityMobile()

    interface View {
        fun showAddress(address: String)

        /** The taxi app is installed: its button opens it. */
        fun bindOpenAction()

        /** The taxi app is missing: the button opens its store page. */
        fun bindMarketAction()
    }
}
