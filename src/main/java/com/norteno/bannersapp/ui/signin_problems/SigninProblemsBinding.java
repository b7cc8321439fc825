/*
 * Abstract holder for the views of the sign-in problems screen and the view model currently bound
 * to them. Each view is a public final field set once in the constructor; the subclass supplies
 * setViewModel and the logic that moves values between the model and these views.
 */
package com.norteno.bannersapp.ui.signin_problems;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.norteno.bannersapp.widgets.ButtonView;
import com.norteno.bannersapp.widgets.CenteredToolbar;
import com.norteno.bannersapp.widgets.InputLayout;

public abstract class SigninProblemsBinding extends ViewDataBinding {
  
  public final ButtonView submitButton;
  
  public final Guideline endGuideline;
  
  public final Guideline startGuideline;
  
  public final InputLayout inputLayout;
  
  public final AppCompatRadioButton noActivationRadioButton;
  
  public final AppCompatRadioButton forgotPasswordRadioButton;
  
  public final RadioGroup radioGroup;
  
  public final CenteredToolbar toolbar;
  
  public final AppCompatTextView headerText;
  
  /**
   * Written only through setViewModel in the subclass and read again when bindings run or a
   * listener fires, so it may be null until a model is set.
   */
  protected SignInProblemsViewModel mViewModel;
  
  /**
   * The _localFieldCount given to the parent sets how many observable slots the subclass may
   * register; the views arrive already looked up from the inflated layout.
   */
  protected SigninProblemsBinding(androidx.databinding.DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ButtonView submitButton, Guideline endGuideline, Guideline startGuideline,
      InputLayout inputLayout, AppCompatRadioButton noActivationRadioButton,
      AppCompatRadioButton forgotPasswordRadioButton, RadioGroup radioGroup, CenteredToolbar toolbar,
      AppCompatTextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.submitButton = submitButton;
    this.endGuideline = endGuideline;
    this.startGuideline = startGuideline;
    this.inputLayout = inputLayout;
    this.noActivationRadioButton = noActivationRadioButton;
    this.forgotPasswordRadioButton = forgotPasswordRadioButton;
    this.radioGroup = radioGroup;
    this.toolbar = toolbar;
    this.headerText = headerText;
  }
  
  /**
   * Implementations must store the model in mViewModel and schedule a rebind so the views show its
   * values.
   */
  public abstract void setViewModel(SignInProblemsViewModel model);

  public SignInProblemsViewModel getViewModel() {
    return mViewModel;
  }
}
