/*
 * Lets the user pick a start date and a day count, then shows the date reached by adding that
 * count. onCreateView loads the start date from the first stored special date, or today if there
 * is none. onViewCreated wires the radio buttons, the date picker and the number field, and seeds
 * the field with the days elapsed since the start. Every change then goes through updateResult,
 * which reads startDate and startZero and writes the formatted date into the result text.
 */
package net.tellezo.beentogether

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import net.tellezo.beentogether.data.RealmHelper
import net.tellezo.beentogether.data.SpecialDateRealm
import org.joda.time.DateTime
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class CalculatePlusFragment : Fragment() {

    /**
     * Set in onCreateView before onViewCreated runs, which relies on it being non-null.
     */
    internal var startDate: Date? = null

    /**
     * When false, the start day counts as day one, so updateResult steps back one day before
     * adding the count.
     */
    private var startZero: Boolean = false

    private val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())

    /**
     * Returns without changing the shown result when there is no start date, no view, or an empty
     * field.
     */
    private fun updateResult() {
        val start = startDate
        val numText = view?.findViewById<EditText>(ResourceIds.num_text)
        if (start == null || numText == null || TextUtils.isEmpty(numText.text.toString()))
            return

        val startD = MainFragment.getDatePart(start)

        // For example, with a start of 1 March and a count of 10, the result is 10 March when
        // startZero is false and 11 March when it is true.
        val offset = if (startZero) 0 else -1

        // Strips every non-digit, so "1,000" becomes "1000". If nothing is left, or the number
        // exceeds Long range, parseLong throws and the catch below returns.
        val digits = numText.text.toString().replace("\\D+".toRegex(), "")
        if (!TextUtils.isDigitsOnly(digits)) return

        var num: Long
        try {
            num = java.lang.Long.parseLong(digits)
        } catch (e: Exception) {
            return
        }

        var resultd = DateTime(startD)

        try {
            resultd = resultd.plusDays(offset)
            // For example, 3,000,000,000 is added as one chunk of 2,147,483,646, and the remaining
            // 852,516,354 is added by the final call.
            if (num >= java.lang.Integer.MAX_VALUE) {
                // plusDays takes an Int, so add very large counts in chunks
                while (num > java.lang.Integer.MAX_VALUE - 1) {
                    resultd = resultd.plusDays(java.lang.Integer.MAX_VALUE - 1)
                    num -= java.lang.Integer.MAX_VALUE - 1
                }
            }
            resultd = resultd.plusDays(num.toInt())
        } catch (e: Exception) {
            // Reached when Joda-Time rejects the date, for example when it leaves the supported
            // year range; the previous result stays on screen.
            AlertDialog.Builder(activity!!)
                    .setMessage("This operation is not supported!")
                    .setPositiveButton(R.string.ok, null)
                        .create().show()
            return
        }

        val resulttext = view?.findViewById<TextView>(ResourceIds.result_text)
        resulttext?.setText(dateFormat.format(resultd.toDate()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // The Realm opened here is closed when the block ends.
        RealmHelper.getRealm(context).use { realm ->/* Auto close */
            startDate = SpecialDateRealm.getFirstDate(activity)?.startDate ?: Date()
        }

        val view = inflater.inflate(R.layout.activity_calculate_plus, container, false)

        // Tapping the background clears focus from the number field and hides the soft keyboard.
        view.setOnClickListener(View.OnClickListener { _ ->
            val numText = view.findViewById<EditText>(net.tellezo.beentogether.ResourceIds.num_text)
            numText!!.clearFocus()
            val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        })
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val startOneBtn = view.findViewById<RadioButton>(ResourceIds.start_one)

        startOneBtn?.setOnClickListener(View.OnClickListener { v ->
            startZero = false
            updateResult()
        })
        val startZeroBtn = view.findViewById<RadioButton>(ResourceIds.start_zero)
        startZeroBtn?.setOnClickListener(View.OnClickListener { v ->
            startZero = true
            updateResult()
        })
        val dateBtn = view.findViewById<Button>(ResourceIds.from_date)
        dateBtn?.setOnClickListener(View.OnClickListener { v ->
            if (startDate == null) startDate = Date()
            val cal = MainFragment.getDatePart(startDate!!)
            // The picker opens on the current start date.
            val dialog = DatePickerDialog(
                    activity!!,
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        val c = GregorianCalendar(year, month, dayOfMonth)
                        startDate = c.time
                        val btn = this.view?.findViewById<Button>(ResourceIds.from_date)
                        btn?.text = dateFormat.format(startDate)
                        updateResult()
                    },
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH))
            dialog.datePicker.calendarViewShown = false
            dialog.datePicker.spinnersShown = true
            dialog.show()
        })

        val field = view.findViewById<EditText>(net.tellezo.beentogether.ResourceIds.num_text)
        field?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                updateResult()
            }
        })

        val dateBtn2 = view.findViewById<Button>(ResourceIds.from_date)
        // The button caption shows the start date loaded in onCreateView.
        dateBtn2?.setText(dateFormat.format(startDate))

        // Uses startZero's current value, which is false on first display, so the seeded count
        // matches the elapsed-days counting used elsewhere.
        val days = MainFragment.daysBetween(startDate!!, Date(), startZero)


        val num = view.findViewById<EditText>(net.tellezo.beentogether.ResourceIds.num_text)
        // setText fires afterTextChanged, so updateResult already runs here as well as on the line
        // below.
        num?.setText(days.toString())

        updateResult()
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
