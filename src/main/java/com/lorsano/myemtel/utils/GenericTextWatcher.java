/*
 * Enables or disables a form's proceed control, and clears field errors, as the user types. Only
 * onTextChanged acts: it picks a rule by the id of the first EditText in mEditArray, reads the
 * other fields and the typed text, and sets mTextArray[0] enabled or not. The arrays' order is the
 * contract: each rule reads fixed positions, so a caller must use the constructor and element
 * order its field id expects. Field ids not listed leave everything unchanged.
 */
package com.lorsano.myemtel.utils;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsano.myemtel.R;

public class GenericTextWatcher implements TextWatcher {

    /**
     * Element 0 selects the rule; later elements are the other form fields that rule checks.
     */
    private EditText[] mEditArray;
    /**
     * Layouts whose error is cleared or whose visibility is read; left null by the constructors
     * that take no layout array.
     */
    private TextInputLayout[] mTextInputLayouts;
    /**
     * Element 0 is the control toggled by every rule.
     */
    private TextView[] mTextArray;
    /**
     * Fixed at construction and never updated in this class; only the etAddAccountGetPhoneNumber
     * rule reads it, and 0 there keeps the control disabled.
     */
    private int spinnerSelection;

    public GenericTextWatcher(EditText[] editTexts) {
        this.mEditArray = editTexts;
    }

    /**
     * Leaves mTextInputLayouts null, which suits only rules that never read it, such as
     * etCreateVoucherPin, etPin, etMobNumberET and etPaymentOptionCVVNumber.
     */
    public GenericTextWatcher(EditText[] editTexts, TextView[] textViews) {
        this.mEditArray = editTexts;
        this.mTextArray = textViews;
    }

    public GenericTextWatcher(EditText[] editTexts, TextInputLayout[] textInputLayouts) {
        this.mEditArray = editTexts;
        this.mTextInputLayouts = textInputLayouts;
    }

    public GenericTextWatcher(EditText[] editTexts, TextView[] textViews, TextInputLayout[] textInputLayouts) {
        this.mEditArray = editTexts;
        this.mTextArray = textViews;
        this.mTextInputLayouts = textInputLayouts;
    }

    /**
     * The other constructors leave spinnerSelection at 0.
     */
    public GenericTextWatcher(EditText[] editTexts, TextView[] textViews, TextInputLayout[] textInputLayouts, int spinnerSelection) {
        this.mEditArray = editTexts;
        this.mTextArray = textViews;
        this.mTextInputLayouts = textInputLayouts;
        this.spinnerSelection = spinnerSelection;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * charSequence is the new text of the field this watcher is attached to; some rules read it
     * while others re-read mEditArray[0], and the two match only when the watcher sits on that
     * field.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Switching on element 0, not on the edited field, means one instance applies one rule
        // whatever field it watches.
        switch (mEditArray[0].getId()) {

            case R.id.etLoginFirstName:
            case R.id.etLoginLastName:
                // Once an error is showing, any edit clears it, empty text or not; enabling then
                // needs all three fields non-empty.
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (charSequence.toString().length() == 0 ||
                            charSequence.toString().length() > 0) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                if (isProceedEnabled(mEditArray[0], mEditArray[1], mEditArray[2])) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;

            case R.id.etLoginPhoneNumber:
                // The error stays while the length is 1 to 7 or over 8 and clears at 0 or exactly
                // 8; e.g. typing the eighth character of 12345678 clears it.
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (charSequence.toString().length() == 0 ||
                            charSequence.toString().length() == 8) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                if (isProceedEnabled(mEditArray[0], mEditArray[1], mEditArray[2])) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;

            case R.id.etLoginOneTimePassword:
                // Any non-empty code enables the control, but the error clears only at length 0 or
                // 6, so 5 characters enables proceed yet keeps the error.
                if (charSequence.length() != 0) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (charSequence.length() == 0 ||
                            charSequence.length() == 6) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                break;
            case R.id.etSendMoneyGetPhoneNumber:

                // Enabling needs this field and the second field non-empty; the length of 8
                // governs only the error clearing.
                if (charSequence.length() != 0 && mEditArray[1].getText().length() != 0) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (charSequence.toString().length() == 0 ||
                            charSequence.toString().length() == 8) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }

                break;
            case R.id.etSendMoneyEnterAmount:
                // The amount is not range-checked for enabling here; checkAmountLimit receives the
                // typed text and the first layout.
                if (charSequence.length() != 0 && mEditArray[1].getText().length() != 0) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }

                ValidationUtils.checkAmountLimit(charSequence, mTextInputLayouts[0]);
                break;
            case R.id.etCreateVoucherPin:
                // Exactly 4 characters enables; 3 or 5 disables.
                if (charSequence.length() == 4) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etPin:
                // Lengths are read straight from the fields, so the result is the same whichever
                // field fired; e.g. 12 and 8 enable, 12 and 7 disable.
                if (mEditArray[0].getText().length() == 12 &&
                        mEditArray[1].getText().length() == 8) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etAmount:
                // Enables for a whole-number amount from 1 up to ValidationUtils.MAX_AMOUNT in the
                // first field plus exactly 8 characters in the second; e.g. "0" or an amount above
                // the maximum disables.
                if (mEditArray[0].getText().length() > 0 && !("").equals(mEditArray[0].getText().toString())
                        && Integer.parseInt(mEditArray[0].getText().toString()) != 0 &&
                        Integer.parseInt(mEditArray[0].getText().toString()) <= ValidationUtils.MAX_AMOUNT
                        && mEditArray[1].getText().length() == 8) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                ValidationUtils.checkAmountLimit(charSequence, mTextInputLayouts[0]);
                break;
            case R.id.etEditProfileFirstName:
            case R.id.etEditProfileLastName:
                // Any edit enables saving; the error clears only once validName accepts the text.
                mTextArray[0].setEnabled(true);
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (ValidationUtils.validName(charSequence.toString())) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                break;
            case R.id.etEditProfileEmail:
                mTextArray[0].setEnabled(true);
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    // The control is already enabled regardless; the error clears only when
                    // validateEMail accepts the new text.
                    if (ValidationUtils.validateEMail(charSequence.toString())) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                break;
            case R.id.etEditProfileMobileNumber:
                mTextArray[0].setEnabled(true);
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    // The error clears only at exactly 8 characters; unlike the login number,
                    // emptying the field keeps it.
                    if (charSequence.length() == 8) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }
                break;
            case R.id.etMobNumberET:
                // Needs 8 characters in the first field, a second-field amount from 1 to
                // MAX_AMOUNT and a non-empty third field; error state is not touched.
                if (mEditArray[0].getText().length() == 8
                        && ((mEditArray[1].getText().length() > 0) &&
                        !("").equals(mEditArray[1].getText().toString())
                        && Integer.parseInt(mEditArray[1].getText().toString()) != 0 &&
                        Integer.parseInt(mEditArray[1].getText().toString()) <= ValidationUtils.MAX_AMOUNT &&
                        mEditArray[2].getText().length()>0)){
                    mTextArray[0].setEnabled(true);
                } else{
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etMobNumberEA:
                // Needs a non-empty second field and exactly 8 characters in the first.
                if (mEditArray[1].getText().length()>0 && mEditArray[0].getText().length() == 8){
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etMobNumberSc:
                // Lengths must be exactly 8 and 12 respectively; e.g. 8 and 11 disable.
                if(mEditArray[0].getText().length() == 8 && mEditArray[1].getText().length() == 12){
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etMobNumber:
                if(mEditArray[0].getText().length() == 8){
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etTransferAmount:
                // Positions differ from etMobNumberET: the amount is element 0, the 8-character
                // field element 1 and the required non-empty field element 2.
                if (mEditArray[1].getText().length()==8 && mEditArray[0].getText().length() > 0 && !("").equals(mEditArray[0].getText().toString())
                        && Integer.parseInt(mEditArray[0].getText().toString()) != 0 &&
                        Integer.parseInt(mEditArray[0].getText().toString()) <= ValidationUtils.MAX_AMOUNT
                        && mEditArray[2].getText().length() > 0) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                ValidationUtils.checkAmountLimit(charSequence, mTextInputLayouts[0]);
                break;
            case R.id.etPasswordEt:
                // Here element 0 must be non-empty, element 1 must have 8 characters and element 2
                // carries the amount, 1 to MAX_AMOUNT.
                if(mEditArray[0].getText().length() > 0 && mEditArray[1].getText().length() == 8
                        && (mEditArray[2].getText().length()>0 && !("").equals(mEditArray[2].getText().toString()) &&
                        Integer.parseInt(mEditArray[2].getText().toString()) != 0 &&
                        Integer.parseInt(mEditArray[2].getText().toString()) <= ValidationUtils.MAX_AMOUNT)){
                    mTextArray[0].setEnabled(true);
                }else{
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etBillPaymentAccountNumber:
                // The third field only counts while its layout is visible
                if(charSequence.length()!=0 && mEditArray[1].getText().length()!=0 &&
                        (mTextInputLayouts[0].getVisibility() != View.VISIBLE || mEditArray[2].getText().length()!=0)){
                    mTextArray[0].setEnabled(true);
                }else{
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etBillPaymentEnterAmount:
                // Same rule as the account-number case, but visibility is read from the second
                // layout while the first goes to checkAmountLimit, so this instance needs at least
                // two layouts.
                if(charSequence.length()!=0 && mEditArray[1].getText().length()!=0 &&
                        (mTextInputLayouts[1].getVisibility() != View.VISIBLE || mEditArray[2].getText().length()!=0)){
                    mTextArray[0].setEnabled(true);
                }else{
                    mTextArray[0].setEnabled(false);
                }
                ValidationUtils.checkAmountLimit(charSequence, mTextInputLayouts[0]);
                break;
            case R.id.etPeriod:
                // All three fields must be non-empty; the first is tested through the typed text.
                if(charSequence.length()!=0 && mEditArray[1].getText().length()!=0 &&
                        mEditArray[2].getText().length()!=0){
                    mTextArray[0].setEnabled(true);
                }else{
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etAddAccountGetPhoneNumber:
                // Error clearing works as for the login number; enabling also needs a non-zero
                // spinnerSelection taken at construction, so a later spinner change does not reach
                // this watcher.
                if (mTextInputLayouts[0].isErrorEnabled()) {
                    if (charSequence.toString().length() == 0 ||
                            charSequence.toString().length() == 8) {
                        mTextInputLayouts[0].setError(null);
                        mTextInputLayouts[0].setErrorEnabled(false);
                    }
                }

                if (charSequence.length() != 0 && spinnerSelection != 0) {
                    mTextArray[0].setEnabled(true);
                } else {
                    mTextArray[0].setEnabled(false);
                }
                break;
            case R.id.etPaymentOptionCVVNumber:
                // Reads elements 1 to 3 plus the typed text, so mEditArray needs at least four
                // entries; element 0 only selects this rule.
                if(mEditArray[1].getText().length()!=0 && mEditArray[2].getText().length()!=0
                        && mEditArray[3].getText().length()!=0 && charSequence.length()!=0){
                    mTextArray[0].setEnabled(true);
                }else{
                    mTextArray[0].setEnabled(false);
                }
                break;
        }
    }

    /**
     * Argument order has no effect, since all three must be non-empty; the boxed Boolean is
     * unboxed by the callers' if statements.
     */
    private Boolean isProceedEnabled(EditText editTextPhoneNumber, EditText editTextFirstName,
                                     EditText editTextLastName) {
        return editTextPhoneNumber.getText().length() != 0 &&
                editTextFirstName.getText().length() != 0 &&
                editTextLastName.getText().length() != 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
