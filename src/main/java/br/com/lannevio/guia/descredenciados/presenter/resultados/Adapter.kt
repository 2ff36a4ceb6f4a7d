/*
 * Lists providers that left the network in a RecyclerView: a header row with the result count,
 * then one row per DescredenciadoSubstituto. getItemViewType returns the position itself, so
 * onCreateViewHolder can find the row's item and inflate a layout with or without a replacement
 * section. ViewHolder.bindView repeats the same null test to fill whichever layout was inflated.
 * Tapping a provider's frame passes that Prestador to predicate, and customizacaoCliente supplies
 * the details text colour.
 */
package br.com.lannevio.guia.descredenciados.presenter.resultados

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import br.com.lannevio.guia.descredenciados.repository.to.Descredenciados
import br.com.lannevio.guia.descredenciados.repository.to.Prestador
import br.com.lannevio.util.CustomizacaoCliente

import com.bradebex.mobile.R

import kotlinx.android.synthetic.main.ly_item_descredenciados_resultado_com_substituto.view.*
import kotlinx.android.synthetic.main.ly_item_descredenciados_resultado_sem_substituto.view.*
import kotlinx.android.synthetic.main.ly_item_simple.view.*

import java.text.MessageFormat
import java.text.SimpleDateFormat

class Adapter(
        var context: Context,
        var predicate: (Prestador) -> Unit,
        var items: List<Descredenciados.Sumario.DescredenciadoSubstituto>? = null
) : RecyclerView.Adapter<Adapter.ViewHolder>() {

    private var customizacaoCliente : CustomizacaoCliente? = CustomizacaoCliente(context)

    // Position 0 is the result count header; item n is shown at position n + 1.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            0 -> return ViewHolder(LayoutInflater.from(context).inflate(R.layout.ly_item_simple, null))
            else -> {
                // Because viewType equals the position, subtracting 1 gives the list index, e.g.
                // position 3 reads items[2]; a null items list yields a null item here.
                val item = items?.get(viewType - 1)

                // A null item or a null substituto gets the layout without a replacement. bindView
                // must make the same choice, or the views it sets won't be in the inflated
                // layout.
                if (item?.substituto == null) {
                    return ViewHolder(LayoutInflater.from(context).inflate(R.layout.ly_item_descredenciados_resultado_sem_substituto, null))
                }

                return ViewHolder(LayoutInflater.from(context).inflate(R.layout.ly_item_descredenciados_resultado_com_substituto, null))
            }
        }
    }

    /**
     * With 4 items there are 5 rows; an empty list still shows the header (with 0), while a null
     * list shows no rows at all.
     */
    override fun getItemCount(): Int = if (items != null) items!!.size + 1 else 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(items, position)
    }

    /**
     * Giving each position its own view type means a holder is only recycled for the same
     * position, so the layout picked in onCreateViewHolder always matches the item bound there.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Dispatches by position to the overloads below: the header gets the list size, every
         * other row gets the item at position - 1.
         */
        fun bindView(items: List<Descredenciados.Sumario.DescredenciadoSubstituto>?, position: Int) {
            if (position == 0) {
                bindView(items?.size)
            } else {
                bindView(items?.get(position - 1))
            }
        }

        private fun bindView(quantidade: Int?) {
            // A null count is formatted as 0 into the x_resultados_encontrados string.
            itemView.txvwText.text = MessageFormat.format(context.getString(R.string.x_resultados_encontrados), quantidade ?: 0)

            // The cast requires txvwText's parent in ly_item_simple to be a LinearLayout. The view
            // is then given left and top margins from dpValue(20) and dpValue(15), with no right
            // or bottom margin.
            var params = itemView.txvwText.layoutParams as LinearLayout.LayoutParams
            params.setMargins(dpValue(20, context), dpValue(15, context), 0, 0)
            itemView.txvwText.layoutParams = params
        }

        private fun bindView(item: Descredenciados.Sumario.DescredenciadoSubstituto?) {
            if (item?.substituto == null) {
                bindViewWithOutSubstituto(item)
                return
            }

            bindViewWithSubstituto(item)
        }

        private fun bindViewWithOutSubstituto(item: Descredenciados.Sumario.DescredenciadoSubstituto?) {
            itemView.txvwNome.text = item?.bloqueado?.nome

            itemView.txvwEspecialidade.text = item?.bloqueado?.descricaoEspecialidade

            // The number is appended only when it is not blank, e.g. "Rua A" and "10" give "Rua A,
            // 10", while a blank number gives just "Rua A"; a null endereco is rendered as the
            // text null.
            itemView.txvwEndereco.text = item?.bloqueado?.endereco + if (item?.bloqueado?.numero?.trim().isNullOrEmpty()) "" else ", ${item?.bloqueado?.numero}"

            itemView.txvwBairro.text = item?.bloqueado?.bairro

            itemView.txvwCEP.text = item?.bloqueado?.cep

            // The secondary phone is appended after " / " only when not blank, e.g. "1111 / 2222".
            itemView.txvwTelefone.text = item?.bloqueado?.telefonePrimario + if (item?.bloqueado?.telefoneSecundario?.trim().isNullOrEmpty()) "" else " / ${item?.bloqueado?.telefoneSecundario}"

            val data = item?.bloqueado?.dataBloqueio

            // A null block date leaves the field empty rather than keeping text from an earlier
            // bind.
            itemView.txvwDataSaida.text = if (data != null) SimpleDateFormat("dd/MM/yyyy").format(data) else ""

            // Falls back to R.color.azul when there is no customisation or it returns no colour.
            itemView.txvwDetalhes.setTextColor(customizacaoCliente?.getFontColorTheme() ?: context.resources.getColor(R.color.azul))

            // Nothing is sent to predicate when bloqueado is null.
            itemView.lnltFrame.setOnClickListener { item?.bloqueado?.let { predicate(it) } }
        }

        /**
         * Fills two sections, the removed provider and its replacement, using the same address,
         * phone and date rules as the layout without a replacement.
         */
        private fun bindViewWithSubstituto(item: Descredenciados.Sumario.DescredenciadoSubstituto?) {
            itemView.txvwDescredenciadoNome.text = item?.bloqueado?.nome

            itemView.txvwDescredenciadoEspecialidade.text = item?.bloqueado?.descricaoEspecialidade

            itemView.txvwDescredenciadoEndereco.text = item?.bloqueado?.endereco + if (item?.bloqueado?.numero?.trim().isNullOrEmpty()) "" else ", ${item?.bloqueado?.numero}"

            itemView.txvwDescredenciadoBairro.text = item?.bloqueado?.bairro

            itemView.txvwDescredenciadoCEP.text = item?.bloqueado?.cep

            itemView.txvwDescredenciadoTelefone.text = item?.bloqueado?.telefonePrimario + if (item?.bloqueado?.telefoneSecundario?.trim().isNullOrEmpty()) "" else " / ${item?.bloqueado?.telefoneSecundario}"

            var data = item?.bloqueado?.dataBloqueio

            itemView.txvwDescredenciadoDataSaida.text = if (data != null) SimpleDateFormat("dd/MM/yyyy").format(data) else "";

            itemView.txvwDescredenciadoDetalhes.setTextColor(customizacaoCliente?.getFontColorTheme() ?: context.resources.getColor(R.color.azul))

            itemView.lnltDescredenciadosFrame.setOnClickListener { item?.bloqueado?.let { predicate(it) } }

            itemView.txvwSubstitutoNome.text = item?.substituto?.nome

            itemView.txvwSubstitutoEspecialidade.text = item?.substituto?.descricaoEspecialidade

            itemView.txvwSubstitutoEndereco.text = item?.substituto?.endereco + if (item?.substituto?.numero?.trim().isNullOrEmpty()) "" else ", ${item?.substituto?.numero}"

            itemView.txvwSubstitutoBairro.text = item?.substituto?.bairro

            itemView.txvwSubstitutoCEP.text = item?.substituto?.cep

            itemView.txvwSubstitutoTelefone.text = item?.substituto?.telefonePrimario + if (item?.substituto?.telefoneSecundario?.trim().isNullOrEmpty()) "" else " / ${item?.substituto?.telefoneSecundario}"


            // The same variable is reused for the replacement's start date, which fills the
            // replacement's date field.
            data = item?.substituto?.dataInicio
            itemView.txvwSubstitutoDataSaida.text = if (data != null) SimpleDateFormat("dd/MM/yyyy").format(data) else "";

            itemView.txvwSubstitutoDetalhes.setTextColor(customizacaoCliente?.getFontColorTheme() ?: context.resources.getColor(R.color.azul))

            // Each frame sends its own provider, so the callback receives whichever of the two was
            // tapped.
            itemView.lnltSubstitutoFrame.setOnClickListener { item?.substituto?.let { predicate(it) } }
        }
    }
}
