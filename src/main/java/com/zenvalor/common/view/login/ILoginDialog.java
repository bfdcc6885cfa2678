/*
 * Contract for a login dialog that takes an account repository, a callback for profile responses
 * and a language list, and shows itself through showDialog.
 */
package com.zenvalor.common.view.login;

import com.zenvalor.common.net.model.Language;
import com.zenvalor.common.net.repository.AccountRepository;
import com.zenvalor.common.net.response.ProfileResponse;

import java.util.List;

public interface ILoginDialog {
    
    void setAccountRepository(AccountRepository accountRepository);
    
    void setCallback(Callback<ProfileResponse> callback);

    void showDialog();

    void setLanguageList(List<Language> languages);
}
