/*
 * Callbacks for deleting a secondary account: success delivers a
 * DeleteSecondaryAccountResponseModel, failure an int error code.
 */
package com.lorsano.myemtel.listener;

import com.lorsano.myemtel.model.DeleteSecondaryAccountResponseModel;

/**
 * listener to retrieve delete secondary account response
 *
 */
public interface DeleteSecondaryAccountListener extends BaseUIListener
{
    /**
     * The success method is prefixed onGet but the error method is not, so implementers must match
     * both names exactly.
     */
    void onGetDeleteSecondaryAccountSuccess(DeleteSecondaryAccountResponseModel
                                                    deleteSecondaryAccountResponseModel);

    void onDeleteSecondaryAccountError(int error);
}
