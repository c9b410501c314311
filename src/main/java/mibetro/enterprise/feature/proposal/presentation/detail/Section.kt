package mibetro.enterprise.feature.proposal.presentation.detail

// A section that has a header and rows that either display information or allow interaction
data class Section(
    val icon: SectionIcon,
    val title: String,
    val appendix: String,
    val rows: List<Row>
)
